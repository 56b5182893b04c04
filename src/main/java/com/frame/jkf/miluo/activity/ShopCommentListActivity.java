/*
 * Shows the comments for one shop in a RecyclerView, with two tabs, tv_comment_allcomment and
 * tv_comment_piccomment, that send type "0" or "1". The shop_id and optional p_id extras plus the
 * type field form each request in loadData, and every reply replaces the whole list, with no
 * paging. The tabs only change their look and type before calling loadData again; pull-to-refresh
 * reloads with whatever type is current.
 */
package com.frame.jkf.miluo.activity;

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
import com.frame.jkf.miluo.adapter.ShopCommentAdapter;
import com.frame.jkf.miluo.model.ShopCommentModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ShopCommentListActivity extends BaseActivity {
    private TextView tv_comment_piccomment;
    private TextView tv_comment_allcomment;
    private CustomSwipeToRefresh st_comment_CustomSwipeToRefresh;
    private RecyclerView rlv_comment_recyclerView1;
    private List<ShopCommentModel> shopCommentModelList;
    private ShopCommentAdapter shopCommentAdapter;
    private String shop_id;
    /**
     * "0" (all) until a tab is tapped, matching the tab selected at start.
     */
    String type = "0";
    private ImageView img_empty;
    /**
     * Optional; read from the intent and sent only when present.
     */
    private String p_id;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shopcomment_list);
        // Sent as given in each request, even when the extra is missing.
        shop_id = getIntent().getStringExtra("shop_id");
        p_id = getIntent().getStringExtra("p_id");
        setActivityTitle("用户评价");
        // Views must be found before registerListener attaches handlers to them and before the
        // adapter is set on the RecyclerView below.
        findViewId();
        registerListener();
        shopCommentModelList = new ArrayList<>();
        shopCommentAdapter = new ShopCommentAdapter(this, shopCommentModelList);
        rlv_comment_recyclerView1.setAdapter(shopCommentAdapter);
        // Marks tv_comment_allcomment as chosen so the tab's look matches type "0" for the first
        // load.
        tv_comment_allcomment.setSelected(true);
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        map.put("shop_id", shop_id);
        map.put("type", type);
        if (p_id != null) {
            map.put("p_id", p_id);
        }
        // No page value is sent, and the reply is shown in full.
        ShopNetwork.shop_comment_list(this, map, new INetworkHelper<List<ShopCommentModel>>() {
            @Override
            public void success(List<ShopCommentModel> data) {
                // The empty image tracks the size of this reply alone, since the list is replaced
                // rather than appended.
                if (data.size() > 0) {
                    img_empty.setVisibility(View.GONE);
                } else {
                    img_empty.setVisibility(View.VISIBLE);
                }
                st_comment_CustomSwipeToRefresh.setRefreshing(false);
                shopCommentModelList.clear();
                shopCommentModelList.addAll(data);
                shopCommentAdapter.notifyDataSetChanged();
            }

            @Override
            public void error(String message) {
                // The empty image shows on failure, but the rows from the last good reply stay in
                // the adapter underneath.
                img_empty.setVisibility(View.VISIBLE);
                st_comment_CustomSwipeToRefresh.setRefreshing(false);
                showToast(message);
            }
        });
    }

    private void findViewId() {
        img_empty = findViewById(R.id.img_empty);
        tv_comment_piccomment = findViewById(R.id.tv_comment_piccomment);
        tv_comment_allcomment = findViewById(R.id.tv_comment_allcomment);
        st_comment_CustomSwipeToRefresh = findViewById(R.id.st_comment_CustomSwipeToRefresh);
        st_comment_CustomSwipeToRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
        rlv_comment_recyclerView1 = findViewById(R.id.rlv_comment_recyclerView1);
        rlv_comment_recyclerView1.setLayoutManager(new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_color)));
        rlv_comment_recyclerView1.addItemDecoration(itemDecoration);
    }

    private void registerListener() {
        // Each tab swaps the white and text_gray colors and the selected state between the two
        // tabs, then reloads with its own type, "0" here and "1" for tv_comment_piccomment.
        tv_comment_allcomment.setOnClickListener((v) -> {
            tv_comment_allcomment.setTextColor(getResources().getColor(R.color.white));
            tv_comment_piccomment.setTextColor(getResources().getColor(R.color.text_gray));
            tv_comment_piccomment.setSelected(false);
            tv_comment_allcomment.setSelected(true);
            type = "0";
            loadData();
        });

        tv_comment_piccomment.setOnClickListener((v) -> {
            tv_comment_allcomment.setTextColor(getResources().getColor(R.color.text_gray));
            tv_comment_piccomment.setTextColor(getResources().getColor(R.color.white));
            tv_comment_piccomment.setSelected(true);
            tv_comment_allcomment.setSelected(false);
            type = "1";
            loadData();
        });

        // Refresh keeps the current tab's type and sends the same request again; either callback
        // stops the spinner.
        st_comment_CustomSwipeToRefresh.setOnRefreshListener(() -> {
            loadData();
        });
    }
}
