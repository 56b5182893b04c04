/*
 * Lists the member's orders of type "2" in a paged RecyclerView, with pull-to-refresh and loading
 * at the end of the scroll. modelList is created before the adapter and shared with it, so getData
 * only clears or appends to that list and then calls notifyDataSetChanged. page is the zero-based
 * page to request. onResume and a refresh set it to 0, reaching the end of the list adds one, and
 * a failed request moves it back. Without a member it asks for login with request code 102 and
 * loads once login returns RESULT_OK.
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

public class OrderFragment1 extends BaseFragment {
    private RecyclerView recyclerView;
    private MyOrderAdapter adapter;
    private CustomSwipeToRefresh customSwipeToRefresh;
    private List<MyOrderModel> modelList;
    /**
     * True when the last reply held a full page of 10 rows, so more may follow. It gates loading
     * on scroll.
     */
    private boolean isLoadMore = false;
    /**
     * Zero-based page sent with the next request.
     */
    private int page = 0;
    private ImageView img_empty;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_order_fragment1, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        if (FrameUtil.memberModel == null) {
            // Login is requested with code 102, and an OK result loads the list in
            // onActivityResult.
            startActivityForResult(LoginActivity.class, 102);
        }
        // The list must exist before the adapter is built on it. initView must run before
        // setAdapter because it finds recyclerView.
        modelList = new ArrayList<MyOrderModel>();
        initView();
        adapter = new MyOrderAdapter(getActivity(), modelList);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reload from the first page every time the fragment resumes while logged in. Without a
        // member, show only the empty image.
        if (FrameUtil.memberModel != null) {
            recyclerView.setVisibility(View.VISIBLE);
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
        DividerItemDecoration decoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        decoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(getActivity(), R.drawable.recyclerview_divider_color)));
        recyclerView.addItemDecoration(decoration);
        customSwipeToRefresh = Objects.requireNonNull(getView()).findViewById(R.id.customSwipeToRefresh);
        customSwipeToRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
        // Loads the next page when scrolling stops with the last row on screen. For example, with
        // 10 rows and position 9 last visible, 10 - 9 = 1, so page goes from 0 to 1 if the last
        // reply was full.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager linearLayoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount();
                int lastVisibleItem = Objects.requireNonNull(linearLayoutManager).findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                if (isLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && totalItemCount - lastVisibleItem == 1 && visibleItemCount > 0) {
                    page++;
                    getData();
                }
            }
        });
        // Pull-to-refresh restarts at page 0, which makes success replace the list rather than
        // append to it.
        customSwipeToRefresh.setOnRefreshListener(() -> {
            page = 0;
            getData();
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK login result reloads. A cancelled login leaves the list as it is.
        if (Activity.RESULT_OK == resultCode) {
            if (requestCode == 102) {
                getData();
            }
        }
    }

    private void getData() {
        loadingActivity.showDialog(getActivity());
        Map<String, String> map = new HashMap<String, String>();
        map.put("token", getToken());
        map.put("page", String.valueOf(page));
        // Apart from the layout, this type value is the only difference from OrderFragment2.
        map.put("type", "2");
        ShopNetwork.myOrder(getActivity(), map, new INetworkHelper<List<MyOrderModel>>() {
            @Override
            public void success(List<MyOrderModel> list) {
                loadingActivity.cancelDialog();
                // The empty image reflects only this reply: a reply with no rows shows it.
                if (list.size() > 0) {
                    img_empty.setVisibility(View.GONE);
                } else {
                    img_empty.setVisibility(View.VISIBLE);
                }
                // Page 0 replaces the rows, and later pages append to them.
                if (page == 0) {
                    modelList.clear();
                }
                // For example, 10 rows sets it true, so the next scroll to the end asks for page +
                // 1. 7 rows sets it false and stops loading on scroll.
                isLoadMore = (list.size() == 10);
                customSwipeToRefresh.setRefreshing(false);
                modelList.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String message) {
                loadingActivity.cancelDialog();
                customSwipeToRefresh.setRefreshing(false);
                // page goes back to the last page shown (10 rows each, 0 when none), so the next
                // scroll asks again for the page that failed.
                page = (modelList.size() - 1) / 10;
                img_empty.setVisibility(View.VISIBLE);
                // A "-2" message sends the member to login with code 102. Any other message is
                // shown as a toast.
                if ("-2".equals(message)) {
                    startActivityForResult(LoginActivity.class, 102);
                } else {
                    showToast(message);
                }
            }
        });
    }

}
