/*
 * Shows the commission transaction records as a paged vertical list fetched from
 * Fragment5Network.commisionFlow, 10 rows per page. onCreate creates modelList, gives it to the
 * adapter, sets up the views and requests page 0. Pull-to-refresh sets page back to 0. Stopping on
 * the final row after a full page increases page. Both then call getData. LINetworkHelper merges
 * each reply into modelList and updates the empty image, the spinner and isLoadMore, which
 * controls whether scrolling can ask for the next page.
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
import com.frame.jkf.miluo.adapter.CommisionFlowAdapter;
import com.frame.jkf.miluo.model.CommissionListModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 佣金流水记录
 */
public class CommisionFlowActivity extends BaseActivity {

    private CustomSwipeToRefresh customSwipeToRefresh;
    private ImageView img_empty;
    private RecyclerView rv_flow;
    private List<CommissionListModel> modelList;
    private CommisionFlowAdapter adapter;
    //是否可以加载更多
    private boolean isLoadMore = false;
    //页数
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_commision_flow);
        setActivityTitle("佣金流水");
        modelList = new ArrayList<>();
        // The adapter receives the same modelList that success later clears and appends to.
        adapter = new CommisionFlowAdapter(this, modelList);
        initView();
        // The initial load runs with page 0 and after initView, because the callback needs the
        // views assigned there.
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
        // Throws a NullPointerException if the divider drawable resource cannot be resolved.
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_color)));
        rv_flow.addItemDecoration(dividerItemDecoration);
        rv_flow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recycler, int newState) {
                // Reads the layout manager and item count on each state change, since rows may
                // have been added since the last check.
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                int totalItemCount = Objects.requireNonNull(recycler.getAdapter()).getItemCount();
                int lastItem = Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
                int childCount = recycler.getChildCount();
                // Asks for the next page only when paging is still open, scrolling is idle, and
                // the last visible index equals count minus one (for example 19 with 20 rows),
                // with at least one child on screen.
                if (isLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && (totalItemCount - lastItem == 1) && childCount > 0) {
                    // page is increased before the call because getData sends the current value.
                    ++page;
                    getData();
                }
            }
        });
        customSwipeToRefresh.setOnRefreshListener(() -> {
            // A refresh goes back to page 0, which success treats as a replacement of the whole
            // list.
            page = 0;
            getData();
        });
        customSwipeToRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
    }

    /**
     * 获取流水记录
     */
    private void getData() {
        // The dialog shown here is cancelled in both callback methods.
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token",getToken());
        map.put("page", String.valueOf(page));
        // The action "commisionFlow" selects the handling case in success. If it did not match,
        // the rows of the reply would be dropped.
        Fragment5Network.commisionFlow(this, map, new LINetworkHelper("commisionFlow"));
    }


    /**
     * Receives the reply for getData and updates the activity's fields and views directly. action
     * chooses the branch in success.
     */
    private class LINetworkHelper implements INetworkHelper<List<CommissionListModel>> {
        private String action;

        LINetworkHelper(String action) {
            this.action = action;
        }

        @Override
        public void success(List<CommissionListModel> list) {
            loadingActivity.cancelDialog();
            switch (action) {
                case "commisionFlow":
                    // The empty image follows this reply only: it is hidden when rows arrive and
                    // shown for an empty reply, even after earlier pages.
                    if (list.size() > 0) {
                        img_empty.setVisibility(View.GONE);
                    } else {
                        img_empty.setVisibility(View.VISIBLE);
                    }
                    // Only a page-0 reply clears the old rows. Later pages are appended.
                    if (page == 0) {
                        modelList.clear();
                    }
                    // Exactly 10 rows means a full page, so scrolling may ask for more. A reply of
                    // 3 rows, for example, ends paging until the next refresh.
                    if (list.size() == 10) {
                        isLoadMore = true;
                    } else {
                        isLoadMore = false;
                    }
                    // Stops the refresh spinner for any request, pull or scroll.
                    customSwipeToRefresh.setRefreshing(false);
                    modelList.addAll(list);
                    // Rebinds the whole list after the clear and append.
                    adapter.notifyDataSetChanged();
                    break;
            }
        }

        @Override
        public void error(String msg) {
            // On failure the empty image and the message are shown, and the dialog and spinner are
            // stopped.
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
