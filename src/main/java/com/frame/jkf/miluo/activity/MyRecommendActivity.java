/*
 * Shows the user's commission total and a paged list of commission records from
 * Fragment5Network.myRecommend, with pull-to-refresh and load-more on scroll. The shared page
 * counter and isLoadMore flag steer getData. A refresh, or RESULT_OK from the withdrawal screen,
 * sets page to 0, so the next success clears modelList. Reaching the last row while isLoadMore is
 * set raises page, and the next success appends to the list. modelList is the same list instance
 * the adapter was built with, so each response changes it in place and then notifies the adapter.
 * The text views and the poster image open other screens, and only the withdrawal screen is
 * started for a result.
 */
package com.frame.jkf.miluo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.adapter.MyRecommendAdapter;
import com.frame.jkf.miluo.model.MyRecommendModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class MyRecommendActivity extends BaseActivity implements View.OnClickListener {
    private CustomSwipeToRefresh customSwipeToRefresh;
    private RecyclerView lv_record;
    private ImageView img_empty;
    private TextView tv_money;
    private TextView tv_record;
    private TextView tv_getmoney;
    private TextView tv_chengdan;
    private TextView tv_weichengdan;
    private ImageView img_poster;

    private MyRecommendAdapter adapter;
    private MyRecommendModel.UserBean userBean;
    private List<MyRecommendModel.ListsBean> modelList;
    /**
     * Set after each success: true only when that response held exactly 10 rows, which is read as
     * a full page with more possibly after it.
     */
    private boolean isLoadMore = false;
    /**
     * Zero-based page index sent as the "page" parameter; a success for page 0 replaces the list
     * instead of appending to it.
     */
    private int page = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_recommend);
        setActivityTitle("我的佣金");
        // The adapter keeps this list instance, so it must exist before the adapter and must never
        // be reassigned, only cleared and appended to.
        modelList = new ArrayList<>();
        adapter = new MyRecommendAdapter(this, modelList);
        // Views are looked up before getData, because its success callback writes straight to
        // tv_money, img_empty and the swipe widget.
        initView();
        onClickListener();
        getData();
    }

    private void initView() {
        customSwipeToRefresh = findViewById(R.id.customSwipeToRefresh);
        img_empty = findViewById(R.id.img_empty);
        tv_money = findViewById(R.id.tv_money);
        tv_record = findViewById(R.id.tv_record);
        tv_getmoney = findViewById(R.id.tv_getmoney);
        tv_chengdan = findViewById(R.id.tv_chengdan);
        tv_weichengdan = findViewById(R.id.tv_weichengdan);
        img_poster = findViewById(R.id.img_poster);
        lv_record = findViewById(R.id.lv_record);

        lv_record.setAdapter(adapter);
        lv_record.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_color)));
        lv_record.addItemDecoration(itemDecoration);
        lv_record.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount();
                // 最后一个可见的ITEM
                int lastVisibleItem = Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
                // 判断RecyclerView的状态 是空闲时，同时，是最后一个可见的ITEM时才加载
                int visibleItemCount = recyclerView.getChildCount();
                // The last row is visible when total minus the last visible position is 1, e.g. 10
                // rows with position 9 visible. Loading fires only after scrolling stops, so one
                // fling to the end asks for one page.
                if (isLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && (totalItemCount - lastVisibleItem) == 1 && visibleItemCount > 0) {
                    // page is raised before the request; if it fails, the error callback sets page
                    // back from the list size.
                    page++;
                    getData();
                }
            }
        });

        // Rows already shown stay on screen during a refresh; they are cleared only when page 0
        // comes back successfully.
        customSwipeToRefresh.setOnRefreshListener(() -> {
            page = 0;
            getData();
        });
        customSwipeToRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
    }

    private void onClickListener() {
        tv_record.setOnClickListener(this);
        tv_getmoney.setOnClickListener(this);
        tv_chengdan.setOnClickListener(this);
        tv_weichengdan.setOnClickListener(this);
        img_poster.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_poster:
                startActivity(new Intent(this, PosterActivity.class));
                break;
            case R.id.tv_chengdan:
                startActivity(new Intent(this, ChengdanActivity.class));
                break;
            case R.id.tv_getmoney:
                // Request code 1002 is what onActivityResult checks to reload after a withdrawal.
                startActivityForResult(new Intent(this, TakeoutMoneyActivity.class), 1002);
                break;
            case R.id.tv_record:
                startActivity(new Intent(this, CommisionFlowActivity.class));
                break;
            case R.id.tv_weichengdan:
                startActivity(new Intent(this, WeiChengDanActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A withdrawal reported RESULT_OK: the commission is loaded again from the first page.
        if (requestCode == 1002 && resultCode == RESULT_OK) {
            page = 0;
            getData();
        }
    }

    /**
     * Sends token and the current page, with a loading dialog until either callback; every caller
     * sets page before calling in.
     */
    private void getData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("page", String.valueOf(page));
        loadingActivity.showDialog(this);
        Fragment5Network.myRecommend(this, params, new INetworkHelper<MyRecommendModel>() {
            @Override
            public void success(MyRecommendModel model) {
                loadingActivity.cancelDialog();
                userBean = model.getUser();
                // The commission total is refreshed from the user part of every response, not only
                // page 0.
                tv_money.setText(userBean.getPay_money());
                // Whether the empty image shows depends only on this response's rows, not on how
                // many rows the list already holds.
                if (model.getLists().size() > 0) {
                    img_empty.setVisibility(View.GONE);
                } else {
                    img_empty.setVisibility(View.VISIBLE);
                }
                // Clearing only on page 0 makes later pages append below earlier ones.
                if (page == 0) {
                    modelList.clear();
                }
                // 10 is the expected page size: a shorter page ends load-more until a refresh or a
                // withdrawal reloads page 0.
                if (model.getLists().size() == 10) {
                    isLoadMore = true;
                } else {
                    isLoadMore = false;
                }
                customSwipeToRefresh.setRefreshing(false);
                modelList.addAll(model.getLists());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String error) {
                // On failure the empty image is shown and the server's message is toasted, and the
                // refresh spinner is stopped in both callbacks.
                img_empty.setVisibility(View.VISIBLE);
                loadingActivity.cancelDialog();
                showToast(error);
                customSwipeToRefresh.setRefreshing(false);
                // page goes back to the last page shown (10 rows each, 0 when none), so the next
                // scroll asks again for the page that failed.
                page = (modelList.size() - 1) / 10;
            }
        });
    }
}
