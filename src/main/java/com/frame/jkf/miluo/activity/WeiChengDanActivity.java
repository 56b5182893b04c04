/*
 * Shows a paged list of deal records, requested with type "2". Pull-to-refresh reloads from page
 * 0, and scrolling to the last row asks for the next page. modelList is the list DealListAdapter
 * reads. Each successful reply appends its rows to it, clearing it first when page is 0, and then
 * notifies the adapter. isLoadMore gates further paging: it is true only when the latest reply
 * held exactly 10 rows.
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
import com.frame.jkf.miluo.adapter.DealListAdapter;
import com.frame.jkf.miluo.model.DealListModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class WeiChengDanActivity extends BaseActivity {

    private DealListAdapter adapter;
    private CustomSwipeToRefresh customSwipeToRefresh;
    private RecyclerView rv_list;
    /**
     * Shared with the adapter by reference, so it must be changed in place, never reassigned.
     */
    private List<DealListModel> modelList;
    /**
     * Stays false until a reply returns a full page, so scrolling does nothing before the first
     * load.
     */
    private boolean isLoadMore = false;
    /**
     * Zero-based page index sent to the server; 0 also tells success to clear the list first.
     */
    private int page = 0;
    private ImageView img_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengdan);
        setActivityTitle("未成单记录");
        // The list must exist before the adapter is built, because the adapter is given this same
        // object.
        modelList = new ArrayList<>();
        adapter = new DealListAdapter(this,modelList);
        initView();
        getData();
    }

    private void initView() {
        customSwipeToRefresh = findViewById(R.id.customSwipeToRefresh);
        img_empty = findViewById(R.id.img_empty);
        rv_list = findViewById(R.id.rv_list);
        rv_list.setAdapter(adapter);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_color)));
        rv_list.addItemDecoration(decoration);
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                //列表中item的总数
                int num = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount();
                int lastVisibleItemPosition = Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                // Fires once scrolling settles with the final row visible: with 20 rows and last
                // visible position 19, 20 - 19 == 1. childCount > 0 excludes an empty list.
                if (isLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && num - lastVisibleItemPosition == 1 && childCount > 0 ){
                    page++;
                    getData();
                }
            }
        });


        customSwipeToRefresh.setOnRefreshListener(() -> {
            // Resetting to 0 makes the success callback clear old rows before adding the fresh
            // first page.
            page = 0;
            getData();
        });
        customSwipeToRefresh.setColorSchemeResources(
                R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
    }

    private void getData() {
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token",getToken());
        map.put("page", String.valueOf(page));
        map.put("type","2");
        Fragment5Network.getDealList(this, map, new INetworkHelper<List<DealListModel>>() {
            @Override
            public void success(List<DealListModel> value) {
                loadingActivity.cancelDialog();
                // The empty image is judged on this reply alone, not on the rows already in the
                // list.
                if (value.size()>0){
                    img_empty.setVisibility(View.GONE);
                }else {
                    img_empty.setVisibility(View.VISIBLE);
                }
                if (page == 0) {
                    modelList.clear();
                }
                // For example, a reply of 10 rows allows another page, while 7 rows stops paging
                // until the next refresh.
                isLoadMore = value.size()==10;
                customSwipeToRefresh.setRefreshing(false);
                // Rows are appended after the optional clear, so later pages extend the list.
                modelList.addAll(value);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
                img_empty.setVisibility(View.VISIBLE);
                loadingActivity.cancelDialog();
                showToast(msg);
                customSwipeToRefresh.setRefreshing(false);
                // page goes back to the last page shown (10 rows each, 0 when none), so the next
                // scroll asks again for the page that failed.
                page = (modelList.size() - 1) / 10;
            }
        });
    }
}
