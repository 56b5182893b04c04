/*
 * Shows the account's fund flow as a paged list. getData sends the token and current page;
 * success() clears the list when page is 0, appends the new rows and sets isLoadMore when a full
 * page of 10 comes back. Pull-to-refresh resets page to 0, and the scroll listener increments page
 * when the list comes to rest on its last item. This means page, isLoadMore and modelList are
 * shared by both listeners and the callback, and error() shows the empty image and moves page
 * back.
 */
package com.frame.jkf.miluo.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.adapter.MoneyFlowAdapter;
import com.frame.jkf.miluo.model.MoneyFlowModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MoneyFlowActivity extends BaseActivity {

    private RecyclerView rv_flow;
    private CustomSwipeToRefresh customSwipeToRefresh;
    private MoneyFlowAdapter adapter;
    /**
     * Backs the adapter directly; it is changed in place, and each change is then announced with
     * notifyDataSetChanged.
     */
    private List<MoneyFlowModel> modelList;

    /**
     * True only after a page of exactly 10 rows; this is the condition for fetching another page.
     */
    private boolean isLoadMore = false;
    /**
     * Zero-based page sent to the server; 0 means the first page and makes success() replace the
     * list.
     */
    private int page = 0;
    private ImageView img_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_money_flow);
        setActivityTitle("资金流水");
        modelList = new ArrayList<>();
        adapter = new MoneyFlowAdapter(this, modelList);
        initView();
        getData();
    }

    private void initView() {
        customSwipeToRefresh = findViewById(R.id.customSwipeToRefresh);
        img_empty = findViewById(R.id.img_empty);
        rv_flow = findViewById(R.id.rv_flow);
        rv_flow.setAdapter(adapter);
        rv_flow.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this,
                DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_color)));
        rv_flow.addItemDecoration(dividerItemDecoration);
        rv_flow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int itemCount = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount();
                int lastPosition = Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // Loads the next page when scrolling stops with the last item visible: with 10
                // items and index 9 last visible, 10 - 9 == 1, so page goes from 0 to 1.
                if (isLoadMore && newState ==
                        RecyclerView.SCROLL_STATE_IDLE&&itemCount-lastPosition == 1&&visibleItemCount>0){
                    page ++;

                    getData();
                }
            }
        });
        // Refresh reloads from the first page; success() then clears the old rows before adding
        // the new ones.
        customSwipeToRefresh.setOnRefreshListener(() -> {
            page = 0;
            getData();
        });
        customSwipeToRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
    }

    private void getData() {
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("page", String.valueOf(page));
        Fragment5Network.moneyflow(MoneyFlowActivity.this, map, new LINetworkHelper("moneyflow"));
    }

    private class LINetworkHelper implements INetworkHelper<List<MoneyFlowModel>>{

        private String action;
        LINetworkHelper(String action) {
            this.action = action;
        }

        @Override
        public void success(List<MoneyFlowModel> data) {
            loadingActivity.cancelDialog();
            switch (action) {
                case "moneyflow":
                    // An empty result leaves img_empty as it was: shown by the layout and in error().
                    if (data.size()>0){
                        img_empty.setVisibility(View.GONE);
                    }
                    // Clearing waits for the response, so the old rows stay visible while a
                    // refresh is loading.
                    if (page == 0) {
                        modelList.clear();
                    }
                    // A short page, such as 7 rows, marks the end and turns off further loading on
                    // scroll.
                    if (data.size() == 10){
                        isLoadMore = true;
                    }else {
                        isLoadMore = false;
                    }
                    // Stops the refresh spinner whether the load came from a pull or from a
                    // scroll.
                    customSwipeToRefresh.setRefreshing(false);
                    modelList.addAll(data);
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void error(String errorMsg) {
            img_empty.setVisibility(View.VISIBLE);
            showToast(errorMsg);
            loadingActivity.cancelDialog();
            customSwipeToRefresh.setRefreshing(false);
            // page goes back to the last page shown (10 rows each, 0 when none), so the next
            // scroll asks again for the page that failed.
            page = (modelList.size() - 1) / 10;
        }
    }
}
