/*
 * Lists the member's type "4" orders page by page in a RecyclerView, with pull-to-refresh and
 * loading of the next page when scrolling reaches the end. Resume, refresh, scroll and
 * login-return all go through getData, which sends the shared page counter and token. Its callback
 * replaces or extends modelList and sets isLoadMore, which allows the next scroll load. A missing
 * member or a "-2" error requests LoginActivity under code 102, and a RESULT_OK return reloads.
 */
package com.frame.jkf.miluo.fragment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.LoginActivity;
import com.frame.jkf.miluo.adapter.MyOrderAdapter;
import com.frame.jkf.miluo.model.MyOrderModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class OrderFragment4 extends BaseFragment {

    /**
     * Rows given to the adapter; page 0 responses replace them and later pages are appended, then
     * the adapter is notified.
     */
    private List<MyOrderModel> modelList;
    private MyOrderAdapter adapter;
    private RecyclerView recyclerView;
    private CustomSwipeToRefresh customSwipeToRefresh;

    /**
     * Set only when the latest response had exactly 10 rows, meaning a further page may exist.
     */
    private boolean isLoadMore = false;
    /**
     * Zero-based page index sent in each request; reset by refresh and resume, raised by
     * scroll-to-end, rolled back on error.
     */
    private int page = 0;
    private ImageView img_empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_fragment4, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Setup continues after the login request so onResume finds the views and can show the
        // empty image.
        if (FrameUtil.memberModel == null) {
            startActivityForResult(LoginActivity.class, 102);

        }
        modelList = new ArrayList<>();
        // Must precede setAdapter because it assigns recyclerView; getView() is usable since
        // onCreateView returned the layout.
        initView();
        adapter = new MyOrderAdapter(getActivity(), modelList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from the first page while logged in. Otherwise the list is hidden
        // behind the empty image.
        if (FrameUtil.memberModel != null) {
            page = 0;
            getData();
        } else {
            img_empty.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void initView() {
        img_empty = Objects.requireNonNull(getView()).findViewById(R.id.img_empty);

        recyclerView = Objects.requireNonNull(getView()).findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(getActivity(), R.drawable.recyclerview_divider_color)));
        recyclerView.addItemDecoration(divider);

        //加载更多
        customSwipeToRefresh = Objects.requireNonNull(getView()).findViewById(R.id.customSwipeToRefresh);
        customSwipeToRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        // Requests the next page once scrolling stops on the last row: 20 rows with last visible
        // position 19 gives 20 - 19 == 1, so page 2 follows page 1, only while isLoadMore holds.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                Objects.requireNonNull(layoutManager);
                int total = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount();

                int lastItem = layoutManager.findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();

                if (isLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && total - lastItem == 1 && childCount > 0) {
                    page++;
                    getData();
                }
            }
        });

        //刷新
        customSwipeToRefresh.setOnRefreshListener(() -> {
            // Page 0 makes the success callback drop the old rows before appending the fresh ones.
            page = 0;
            getData();
        });

    }

    /**
     * A RESULT_OK return from LoginActivity under code 102 reloads with the page value unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 102) {
                getData();
            }
        }
    }

    /**
     * Sends token, page and type "4", which alone separates it from OrderFragment3's request; each
     * callback closes the loading dialog and the refresh spinner.
     */
    private void getData() {
        loadingActivity.showDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("page", String.valueOf(page));
        map.put("type", "4");
        ShopNetwork.myOrder(getActivity(), map, new INetworkHelper<List<MyOrderModel>>() {
            @Override
            public void success(List<MyOrderModel> list) {
                loadingActivity.cancelDialog();
                if (list.size() > 0) {
                    img_empty.setVisibility(View.GONE);
                } else {
                    img_empty.setVisibility(View.VISIBLE);
                }
                recyclerView.setVisibility(View.VISIBLE);
                if (page == 0) {
                    modelList.clear();
                }
                // Ten rows keep scroll loading enabled; fewer, such as 4, turn it off until a
                // refresh or resume.
                isLoadMore = list.size() == 10;
                customSwipeToRefresh.setRefreshing(false);
                modelList.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
                // Example rollback: 13 rows give (13 - 1) / 10 = 1; an empty list gives -1 / 10,
                // truncated to 0.
                loadingActivity.cancelDialog();
                customSwipeToRefresh.setRefreshing(false);
                // page goes back to the last page shown (10 rows each, 0 when none), so the next
                // scroll asks again for the page that failed.
                page = (modelList.size() - 1) / 10;
                img_empty.setVisibility(View.VISIBLE);
                // "-2" opens login under code 102 so the reload happens in onActivityResult; other
                // messages are toasted.
                if ("-2".equals(msg)) {
                    startActivityForResult(LoginActivity.class, 102);
                } else {
                    showToast(msg);
                }
            }

        });


    }
}
