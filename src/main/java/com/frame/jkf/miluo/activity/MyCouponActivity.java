/*
 * Lists the user's vouchers under three tabs, with the current tab held in type. getData sends the
 * token, page and type; its callback clears the list when page is 0, appends the rows, and allows
 * loading more only after a full page of 10. Tapping a tab resets page to 0, sets type, moves the
 * highlight with select and noSelect, and reloads. Pull-to-refresh also resets page, while the
 * scroll listener advances it when the list settles on its last item.
 */
package com.frame.jkf.miluo.activity;

import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.adapter.MyCouponListAdapter;
import com.frame.jkf.miluo.model.MyCouponModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MyCouponActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_weishiyong, tv_yishiyong, tv_yiguoqi;
    private View view1, view2, view3;
    private RecyclerView rv_flow;
    private CustomSwipeToRefresh customSwipeToRefresh;
    private MyCouponListAdapter adapter;
    /**
     * Created here and handed to the adapter, which reads it after each notifyDataSetChanged.
     */
    private List<MyCouponModel> modelList;

    /**
     * Set from each response, and true only when exactly 10 rows arrived.
     */
    private boolean isLoadMore = false;
    /**
     * Zero-based page; 0 makes the next success replace the list rather than extend it.
     */
    private int page = 0;
    private String type = "0";//0未使用 1已使用 2已过期
    private ImageView img_empty;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_coupon);
        setActivityTitle("我的代金券");
        modelList = new ArrayList<>();
        adapter = new MyCouponListAdapter(modelList, this);
        initView();
        onClickListener();
        getData();
    }


    private void initView() {
        tv_weishiyong = findViewById(R.id.tv_weishiyong);
        tv_yishiyong = findViewById(R.id.tv_yishiyong);
        tv_yiguoqi = findViewById(R.id.tv_yiguoqi);
        view1 = findViewById(R.id.view1);
        view2 = findViewById(R.id.view2);
        view3 = findViewById(R.id.view3);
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
                // The next page loads once scrolling stops on the last row: with 20 rows and index
                // 19 last visible, 20 - 19 == 1, so page goes from 1 to 2.
                if (isLoadMore && newState ==
                        RecyclerView.SCROLL_STATE_IDLE&&itemCount-lastPosition == 1&&visibleItemCount>0){
                    page ++;

                    getData();
                }
            }
        });
        // Refresh keeps the current tab; only page goes back to 0.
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
        // The server filters by the current tab's type as well as by the page.
        map.put("type", type);
        ShopNetwork.myCoupon(MyCouponActivity.this, map, new INetworkHelper<List>() {
            @Override
            public void success(List data) {
                loadingActivity.cancelDialog();
                // The empty image follows every response: it shows whenever a response is empty,
                // even one for a later page, and hides otherwise.
                if (data.size()>0){
                    img_empty.setVisibility(View.GONE);
                }else {
                    img_empty.setVisibility(View.VISIBLE);
                }
                // On page 0, including right after a tab switch, the previous query's rows are
                // removed before the new ones are added.
                if (page == 0) {
                    modelList.clear();
                }
                // Fewer than 10 rows ends paging until a later page-0 load, from a refresh or a
                // tab tap, returns 10 rows again.
                if (data.size() == 10){
                    isLoadMore = true;
                }else {
                    isLoadMore = false;
                }
                customSwipeToRefresh.setRefreshing(false);
                modelList.addAll(data);
                // Gives the adapter the tab before the redraw, so rows are drawn for the type that
                // was requested.
                adapter.setType(type);
                adapter.notifyDataSetChanged();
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
        });
    }

    private void onClickListener() {
        tv_weishiyong.setOnClickListener(this);
        tv_yishiyong.setOnClickListener(this);
        tv_yiguoqi.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tv_weishiyong:
                // page must be reset before getData, so the request asks for the first page and
                // the callback clears the old tab's rows.
                page = 0;
                type = "0";
                select(tv_weishiyong, view1);
                noSelect(tv_yishiyong, view2, tv_yiguoqi, view3);
                getData();
                break;
            case R.id.tv_yishiyong:
                page = 0;
                type = "1";
                select(tv_yishiyong, view2);
                noSelect(tv_weishiyong, view1, tv_yiguoqi, view3);
                getData();
                break;
            case R.id.tv_yiguoqi:
                page = 0;
                type = "2";
                select(tv_yiguoqi, view3);
                noSelect(tv_weishiyong, view1, tv_yishiyong, view2);
                getData();
                break;

        }
    }

    /**
     * Highlights a tab with red text and makes its indicator view visible.
     */
    private void select(TextView tv, View view) {
        tv.setTextColor(getResources().getColor(R.color.text_red));
        view.setVisibility(View.VISIBLE);
    }

    /**
     * Unhighlights the two other tabs; INVISIBLE hides their indicators but keeps their space, so
     * the tab row does not shift.
     */
    private void noSelect(TextView tv, View view, TextView tv2, View view2) {
        tv.setTextColor(getResources().getColor(R.color.text_black));
        tv2.setTextColor(getResources().getColor(R.color.text_black));
        view.setVisibility(View.INVISIBLE);
        view2.setVisibility(View.INVISIBLE);
    }
}
