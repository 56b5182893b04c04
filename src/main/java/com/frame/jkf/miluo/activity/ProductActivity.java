/*
 * Lists a shop's products in a paged list with pull-to-refresh. The shop id comes from the
 * launching intent. getData asks ShopNetwork for the current page, and its callback either
 * replaces modelList (page 0) or appends to it, then tells the shared adapter to redraw. Pages are
 * treated as 10 rows: a full page turns on isLoadMore, which lets the scroll listener request page
 * + 1 once the list stops at its last item. A pull resets page to 0, and the error callback winds
 * page back so a later request retries.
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
import com.frame.jkf.miluo.adapter.ProductListAdapter;
import com.frame.jkf.miluo.model.ProductModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ProductActivity extends BaseActivity {

    //商品列表

    private ImageView img_empty;
    private RecyclerView rv_flow;
    private CustomSwipeToRefresh customSwipeToRefresh;
    /**
     * Backing list shared with the adapter; it is cleared and filled in place so the adapter keeps
     * the same reference.
     */
    private List<ProductModel> modelList;
    private ProductListAdapter adapter;
    private String shop_id; //店铺id
    /**
     * True only when the most recent response held exactly 10 rows.
     */
    private boolean isLoadMore = false;//加载更多
    /**
     * Zero-based page index sent to the server; changed by scrolling, refreshing and error
     * handling.
     */
    private int page = 0;//默认加载第一页

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        setActivityTitle("巨惠商品");
        // If the intent lacks this extra the value is null and is sent in the request as it is.
        shop_id = getIntent().getStringExtra("shop_id");

        modelList = new ArrayList<>();
        // The adapter is created before initView so it can be attached to the RecyclerView there.
        adapter = new ProductListAdapter(modelList,this);

        initView();
        getData();
    }

    private void initView(){
        customSwipeToRefresh = findViewById(R.id.customSwipeToRefresh);
        img_empty = findViewById(R.id.img_empty);
        rv_flow = findViewById(R.id.rv_flow);
        rv_flow.setAdapter(adapter);
        rv_flow.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        //线性布局缺少分隔线装饰。自己添加分割线
        DividerItemDecoration decoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        decoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_color)));
        rv_flow.addItemDecoration(decoration);
        //设置滑动监听
        rv_flow.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager)recyclerView.getLayoutManager();
                // Totals are read on every state change, but loading only happens when scrolling
                // has stopped.
                int totalItemCount = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount();
                //获取最后一个可见view的位置
                int lastVisibleItemPosition = Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                //判断是否滑动到最后一条，并且可以加载更多
                if (isLoadMore) {
                    if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                        //滑到底部并且滚动停止
                        if (totalItemCount - lastVisibleItemPosition == 1 && childCount > 0) {
                            page++;
                            getData();
                        }
                    }
                }
            }
        });
        //设置下拉刷新
        customSwipeToRefresh.setOnRefreshListener(() -> {
            // Page 0 makes the success callback clear the list before adding the fresh rows.
            page = 0;
            getData();
        });
        //设置刷新标志颜色
        customSwipeToRefresh.setColorSchemeResources(
                R.color.holo_blue_bright,
                R.color.holo_green_light,
                R.color.holo_orange_light,
                R.color.holo_red_light);
    }

    private void getData(){
        loadingActivity.showDialog(this);
        Map<String,String> map = new HashMap<>();
        map.put("shop_id",shop_id);
        map.put("page",String.valueOf(page));
        ShopNetwork.productList(this, map, new INetworkHelper<List>() {
            @Override
            public void success(List response) {
                loadingActivity.cancelDialog();
                // An empty response leaves img_empty as it was.
                if (response.size() > 0) {
                    img_empty.setVisibility(View.GONE);
                }
                // Any later page is appended, so rows from earlier pages stay in order above it.
                if (page == 0) {
                    //首次加载或者刷新,需要清除历史数据
                    modelList.clear();
                }
                // A page with fewer than 10 rows is taken as the end of the list, which stops
                // further scroll loads.
                if (response.size() == 10) {
                    //加载更多
                    isLoadMore = true;
                } else {
                    isLoadMore = false;
                }
                customSwipeToRefresh.setRefreshing(false);//下拉刷新完成
                //添加新加载到的数据
                modelList.addAll(response);
                //使用adapter刷新item
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String message) {
                // page goes back to the last page shown (10 rows each, 0 when none), so the next
                // scroll asks again for the page that failed.
                page = (modelList.size() - 1) / 10;
                customSwipeToRefresh.setRefreshing(false);
                // Shown on any error, even when rows from earlier pages are still listed.
                img_empty.setVisibility(View.VISIBLE);
                showToast(message);
                loadingActivity.cancelDialog();
            }
        });
    }
}
