/*
 * Runs a paged shop search for one keyword and shows the rows in a RecyclerView through
 * Fragment2Adapter. The keyword comes from the "searchKey" extra, or from the field when the right
 * button is tapped; each such search is stored with SearchRecordDBHelper and loaded from page 0.
 * loadData is the single request path: page 0 replaces listModels, and later pages append to it.
 * The size of each reply sets isLoadMore, which decides whether scrolling to the end asks for the
 * next page. Pull-to-refresh and errors also move the shared page counter.
 */
package com.frame.jkf.miluo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.adapter.Fragment2Adapter;
import com.frame.jkf.miluo.dbhelper.SearchRecordDBHelper;
import com.frame.jkf.miluo.model.Fragment2ListModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class SearchShopResultActivity extends BaseActivity {
    private EditText et_search_key;
    private String key;
    private CustomSwipeToRefresh st_search_CustomSwipeToRefresh;
    private RecyclerView recyclerView1;
    private List<Fragment2ListModel> listModels;
    private Fragment2Adapter searchShopListAdapter;
    private SearchRecordDBHelper searchRecordDBHelper;
    /**
     * True only while the last reply held exactly 10 rows; the scroll listener fetches another
     * page only when it is set.
     */
    private boolean isLoadMore = false;
    /**
     * Zero-based page index sent with each request; every path that starts a new list sets it to 0
     * before calling loadData.
     */
    private int page = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchshop_result);
        key = getIntent().getStringExtra("searchKey");
        setRightButton("搜索");
        searchRecordDBHelper = new SearchRecordDBHelper(this);
        // The list and adapter must exist before findViewId, which attaches the adapter to the
        // RecyclerView.
        listModels = new ArrayList<>();
        searchShopListAdapter = new Fragment2Adapter(this, listModels);
        findViewId();
        // Without a non-empty extra nothing is stored or loaded, and the screen waits for the
        // right button.
        if (key != null && key.length() > 0) {
            searchRecordDBHelper.insertRecord(key);
            et_search_key.setText(key);
            loadData();
        }
    }

    @Override
    public void rightClick(View v) {
        key = et_search_key.getText().toString();
        searchRecordDBHelper.insertRecord(key);
        // a new search starts again from the first page
        page = 0;
        loadData();
    }

    private void findViewId() {
        et_search_key = findViewById(R.id.et_search_key);
        st_search_CustomSwipeToRefresh = findViewById(R.id.st_search_CustomSwipeToRefresh);
        recyclerView1 = findViewById(R.id.recyclerView1);
        recyclerView1.setAdapter(searchShopListAdapter);
        recyclerView1.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_color)));
        recyclerView1.addItemDecoration(itemDecoration);
        recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount();
                int lastVisibleItem = Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
                int visibleItemCount = recyclerView.getChildCount();
                // The next page loads only once scrolling stops with the final row in view: with
                // 10 rows the last visible position is 9, and 10 - 9 = 1.
                if (isLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && (totalItemCount - lastVisibleItem) == 1 && visibleItemCount > 0) {
                    page++;
                    loadData();
                }
            }
        });
        st_search_CustomSwipeToRefresh.setOnRefreshListener(() -> {
            page = 0;
            loadData();
        });
        st_search_CustomSwipeToRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("cityid", FrameUtil.cityid);
        map.put("keyword", key);
        map.put("page", page + "");
        ShopNetwork.search(this, map, new INetworkHelper<List<Fragment2ListModel>>() {
            @Override
            public void success(List<Fragment2ListModel> data) {
                // Only a first page clears old rows and decides whether the no-data view shows;
                // later pages leave both as they are.
                if (page == 0) {
                    listModels.clear();
                    if (data.size() == 0) {
                        findViewById(R.id.rl_datanull).setVisibility(View.VISIBLE);
                    } else {
                        findViewById(R.id.rl_datanull).setVisibility(View.GONE);
                    }
                }
                // A full page of 10 means more may follow; any shorter reply, including an empty
                // one, ends paging until page 0 is loaded again.
                if (data.size() == 10) {
                    isLoadMore = true;
                } else {
                    isLoadMore = false;
                }
                st_search_CustomSwipeToRefresh.setRefreshing(false);
                listModels.addAll(data);
                searchShopListAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(String message) {
                // page goes back to the last page shown (10 rows each, 0 when none), so the next
                // scroll asks again for the page that failed.
                page = (listModels.size() - 1) / 10;
                st_search_CustomSwipeToRefresh.setRefreshing(false);
                showToast(message);
            }
        });
    }
}
