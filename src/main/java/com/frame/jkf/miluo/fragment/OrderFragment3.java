/*
 * Shows a paged list of type "3" orders for the logged-in member in a RecyclerView with
 * pull-to-refresh and scroll-to-end loading. Resume, refresh, scroll and login-return all call
 * getData, which sends the shared page counter with the token. Its callback replaces or extends
 * modelList and sets isLoadMore, which gates the next scroll load. With no member, or on a "-2"
 * error, LoginActivity is requested under code 102, and a RESULT_OK return reloads.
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

public class OrderFragment3 extends BaseFragment {

    /**
     * Rows handed to the adapter; getData clears it for page 0 and appends later pages before
     * notifying the adapter.
     */
    private List<MyOrderModel> modelList;
    private MyOrderAdapter adapter;
    private RecyclerView recyclerView;
    private CustomSwipeToRefresh customSwipeToRefresh;

    /**
     * True only when the last response held exactly 10 rows, taken as a sign that another page may
     * exist.
     */
    private boolean isLoadMore = false;
    /**
     * Zero-based page index sent with each request; refresh and resume reset it, scroll-to-end
     * raises it, an error rolls it back.
     */
    private int page = 0;
    private ImageView img_empty;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_fragment3, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Login is requested but setup still runs, so the views exist when onResume shows the
        // empty image.
        if (FrameUtil.memberModel == null) {
            startActivityForResult(LoginActivity.class, 102);
        }

        modelList = new ArrayList<>();
        // initView must run first because it assigns recyclerView; getView() is non-null here
        // since onCreateView has returned the layout.
        initView();
        adapter = new MyOrderAdapter(getActivity(), modelList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume while logged in. Otherwise only the empty
        // image shows and the list is hidden.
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
        // Loads the next page when scrolling stops on the last row: with 10 rows and last visible
        // position 9, 10 - 9 == 1, so page 1 is requested, but only while isLoadMore is set.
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
            // Restarting at page 0 makes the success callback clear old rows before adding new
            // ones.
            page = 0;
            getData();
        });

    }

    /**
     * Reloads when LoginActivity returns RESULT_OK for code 102, keeping the current page value.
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
     * Posts token, page and type "3", the only field that differs from OrderFragment4's request;
     * both callbacks cancel the loading dialog and stop the refresh spinner.
     */
    private void getData() {
        loadingActivity.showDialog(getActivity());
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("page", String.valueOf(page));
        map.put("type", "3");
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
                // A full page of 10 keeps scroll loading on; a short page such as 7 stops it until
                // the next refresh or resume.
                isLoadMore = list.size() == 10;
                customSwipeToRefresh.setRefreshing(false);
                modelList.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
                // Rollback example: 25 rows give (25 - 1) / 10 = 2; no rows give -1 / 10, which
                // Java truncates to 0.
                loadingActivity.cancelDialog();
                customSwipeToRefresh.setRefreshing(false);
                // page goes back to the last page shown (10 rows each, 0 when none), so the next
                // scroll asks again for the page that failed.
                page = (modelList.size() - 1) / 10;
                img_empty.setVisibility(View.VISIBLE);
                // "-2" leads to login under code 102 so onActivityResult can reload; any other
                // message becomes a toast.
                if ("-2".equals(msg)) {
                    startActivityForResult(LoginActivity.class, 102);
                } else {
                    showToast(msg);
                }
            }

        });


    }
}
