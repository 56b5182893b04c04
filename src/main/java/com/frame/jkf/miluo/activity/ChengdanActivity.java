/*
 * Shows the deal records as a paged vertical list, asking Fragment5Network.getDealList with type
 * "1" for 10-row pages. onCreate sets up the adapter over modelList, configures the list and
 * refresh widget in initView, then loads page 0. Pull-to-refresh resets page to 0. Scrolling to
 * the final row after a full page increases page. Both then call getData, whose anonymous callback
 * merges the reply into modelList and updates the empty image, the spinner and isLoadMore.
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

public class ChengdanActivity extends BaseActivity {
    private CustomSwipeToRefresh customSwipeToRefresh;
    private ImageView img_empty;
    private RecyclerView rv_list;
    private List<DealListModel> modelList;
    private DealListAdapter adapter;
    //是否可以加载更多
    private boolean isLoadMore = false;
    //页数
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chengdan);
        setActivityTitle("成单记录");
        modelList = new ArrayList<>();
        // The adapter is built over modelList, so success changes that list in place and then
        // notifies the adapter.
        adapter = new DealListAdapter(this, modelList);
        initView();
        // Runs after initView because the callback uses img_empty and customSwipeToRefresh, which
        // are assigned there.
        getData();
    }

    private void initView() {
        customSwipeToRefresh = findViewById(R.id.customSwipeToRefresh);
        img_empty = findViewById(R.id.img_empty);
        rv_list = findViewById(R.id.rv_list);
        rv_list.setAdapter(adapter);
        rv_list.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //设置分割线
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // Fails fast with a NullPointerException if the divider drawable cannot be resolved.
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_color)));
        rv_list.addItemDecoration(dividerItemDecoration);
        rv_list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recycler, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recycler.getLayoutManager();
                int totalItemCount = Objects.requireNonNull(recycler.getAdapter()).getItemCount();
                int lastItem = Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
                int childCount = recycler.getChildCount();
                // All four conditions must hold: more data is expected, the list is idle, the last
                // visible index is count minus one (9 of 10 rows), and at least one child is laid
                // out.
                if (isLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && (totalItemCount - lastItem == 1) && childCount > 0) {
                    // Increased before the request so getData sends the new page number.
                    ++page;
                    getData();
                }
            }
        });
        customSwipeToRefresh.setOnRefreshListener(() -> {
            // Refresh starts again from page 0; the page-0 branch in success then clears the old
            // rows.
            page = 0;
            getData();
        });
        customSwipeToRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
    }

    /**
     * 获取成单记录
     */
    private void getData() {
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("page", String.valueOf(page));
        // Every request from this screen carries type "1" along with the token and page.
        map.put("type", "1");
        Fragment5Network.getDealList(this, map, new INetworkHelper<List<DealListModel>>() {
            @Override
            public void success(List<DealListModel> list) {
                loadingActivity.cancelDialog();
                // The empty image follows each reply: it is hidden when rows arrive and shown when
                // a reply is empty, even on a later page.
                if (list.size() > 0) {
                    img_empty.setVisibility(View.GONE);
                } else {
                    img_empty.setVisibility(View.VISIBLE);
                }
                // Only a page-0 reply clears the list. Higher pages append to it.
                if (page == 0) {
                    modelList.clear();
                }
                // A reply of 10 rows lets scrolling ask for another page; any other count, such as
                // 0 or 6, stops it.
                if (list.size() == 10) {
                    isLoadMore = true;
                } else {
                    isLoadMore = false;
                }
                customSwipeToRefresh.setRefreshing(false);
                modelList.addAll(list);
                // Redraws the whole list after the clear and append.
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
                // On failure the empty image is shown, the message is toasted, and the dialog and
                // spinner are stopped.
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
