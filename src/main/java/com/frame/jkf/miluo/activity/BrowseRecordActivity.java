/*
 * Shows the user's browse records as a paged vertical list held in modelList. onCreate builds the
 * adapter over that list, wires the views in initView and fetches page 0. After that, getData runs
 * from a pull-to-refresh, which resets page to 0, or from the scroll listener, which moves page
 * forward when the last row comes to rest on screen and the previous reply was a full page. Every
 * reply goes to LINetworkHelper: it clears the list on page 0, appends the rows, and uses the
 * reply size to decide whether more pages may follow.
 */
package com.frame.jkf.miluo.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.adapter.BrowseRecordAdapter;
import com.frame.jkf.miluo.model.BrowseRecordModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class BrowseRecordActivity extends BaseActivity {
    private CustomSwipeToRefresh customSwipeToRefresh;
    private ImageView img_empty;
    private RecyclerView rv_flow;
    private List<BrowseRecordModel> modelList;
    private BrowseRecordAdapter adapter;
    //是否可以加载更多
    private boolean isLoadMore = false;
    //页数
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_browse_record);
        setActivityTitle("浏览记录");
        modelList = new ArrayList<>();
        // modelList is created before the adapter, so the adapter gets the same list object that
        // success later clears and fills.
        adapter = new BrowseRecordAdapter(modelList, this);
        initView();
        // The first fetch runs with page still 0, so its reply replaces the list instead of being
        // appended to it.
        getData();
    }

    private void initView() {
        customSwipeToRefresh = findViewById(R.id.customSwipeToRefresh);
        img_empty = findViewById(R.id.img_empty);
        rv_flow = findViewById(R.id.rv_flow);
        rv_flow.setAdapter(adapter);
        rv_flow.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //设置分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // requireNonNull throws a NullPointerException here if the divider drawable cannot be
        // found, rather than passing null to setDrawable.
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_color)));
        rv_flow.addItemDecoration(dividerItemDecoration);
        rv_flow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recycler, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                int totalItemCount = Objects.requireNonNull(recycler.getAdapter()).getItemCount();
                int lastItem = Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
                int childCount = recycler.getChildCount();
                // The next page is requested only when the last reply was full, scrolling has
                // stopped, and the last visible position is the final item. For example, with 20
                // rows totalItemCount is 20 and lastItem must be 19. The childCount check skips an
                // empty list.
                if (isLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && (totalItemCount - lastItem == 1) && childCount > 0) {
                    // page is increased before getData because getData reads page to build its
                    // request.
                    ++page;
                    getData();
                }
            }
        });
        // Pull-to-refresh starts again from page 0, which makes success drop the old rows before
        // adding the new ones.
        customSwipeToRefresh.setOnRefreshListener(() -> {
            page = 0;
            getData();
        });
        customSwipeToRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
    }

    /**
     * 获取浏览记录
     */
    private void getData() {
        // The loading dialog opened here is closed in both success and error.
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        // The page number is sent as text and counts from 0.
        map.put("page", String.valueOf(page));
        // The callback is tagged "browseRecord", which must match the case in success, or the
        // reply's rows would be dropped.
        Fragment5Network.getbrowseRecord(this, map, new LINetworkHelper("browseRecord"));
    }


    /**
     * Callback for getData that writes the activity's list, flags and views directly. action
     * chooses which branch of success handles the rows.
     */
    private class LINetworkHelper implements INetworkHelper<List<BrowseRecordModel>> {
        private String action;

        LINetworkHelper(String action) {
            this.action = action;
        }

        @Override
        public void success(List<BrowseRecordModel> list) {
            loadingActivity.cancelDialog();
            switch (action) {
                case "browseRecord":
                    if (list.size() > 0) {
                        img_empty.setVisibility(View.GONE);
                    }
                    // A page-0 reply, from the first load or a refresh, replaces the list. Later
                    // pages are appended after the rows already shown.
                    if (page == 0) {
                        modelList.clear();
                    }
                    // Exactly 10 rows counts as a full page, so another may follow. A reply of 7
                    // rows marks the end, and scrolling stops asking for more.
                    if (list.size() == 10) {
                        isLoadMore = true;
                    } else {
                        isLoadMore = false;
                    }
                    // Stops the refresh spinner whether the request came from a pull or a scroll.
                    customSwipeToRefresh.setRefreshing(false);
                    modelList.addAll(list);
                    // A full rebind is used because the list was either replaced or had rows
                    // appended.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void error(String msg) {
            // On failure the empty image is shown and the message is toasted.
            img_empty.setVisibility(View.VISIBLE);
            showToast(msg);
            loadingActivity.cancelDialog();
            customSwipeToRefresh.setRefreshing(false);
            // page goes back to the last page shown (10 rows each, 0 when none), so the next
            // scroll asks again for the page that failed.
            page = (modelList.size() - 1) / 10;
        }
    }
}
