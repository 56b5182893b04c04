/*
 * Builds the shop-search entry screen: a fixed row of hot keyword chips, a row of past-search
 * chips read from SearchRecordDBHelper, and a text field whose query is sent by the title bar's
 * right button. Every path, whether a chip tap or the button, opens SearchShopResultActivity with
 * the keyword in the "searchKey" extra. Hot chips are built once in onCreate. Record chips are
 * rebuilt in onResume, so searches stored while the result screen was open show up on return.
 */
package com.frame.jkf.miluo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.dbhelper.SearchRecordDBHelper;
import com.frame.jkf.miluo.util.DensityUtil;
import com.frame.jkf.miluo.widget.TagLayout;

import java.util.List;

public class SearchShopActivity extends BaseActivity {
    private TagLayout tl_search_hotkey;
    private TagLayout tl_search_record;
    private EditText et_search_key;
    private TextView tv_clear_record;
    /**
     * Opened in onCreate and shared by the clear link and initRecord.
     */
    private SearchRecordDBHelper searchRecordDBHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_searchshop);
        setRightButton("搜索");
        searchRecordDBHelper = new SearchRecordDBHelper(this);
        tl_search_hotkey = findViewById(R.id.tl_search_hotkey);
        tl_search_record = findViewById(R.id.tl_search_record);
        et_search_key = findViewById(R.id.et_search_key);
        tv_clear_record = findViewById(R.id.tv_clear_record);
        // Clears the stored records and the shown chips together, so the screen matches the store
        // without waiting for the next onResume.
        tv_clear_record.setOnClickListener((v) -> {
            searchRecordDBHelper.clearRecord();
            tl_search_record.removeAllViews();
        });
        initHotKey();
    }

    @Override
    protected void onResume() {
        super.onResume();
        initRecord();
    }

    /**
     * Each of the nine fixed keywords becomes a chip built with these values passed to
     * DensityUtil.dip2px: 12 for left and right padding, 6 for top and bottom padding, and 8 for
     * every margin.
     */
    private void initHotKey() {
        String[] keys = {"西餐", "中餐", "蛋糕烘焙", "火锅", "自助餐", "酒店", "甜品", "小吃", "海鲜"};
        int size = keys.length;
        for (int i = 0; i < size; i++) {
            TextView tv = new TextView(this);
            tv.setText(keys[i]);
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int horizontal = DensityUtil.dip2px(this, 12);
            int margin = DensityUtil.dip2px(this, 8);
            int vertical = DensityUtil.dip2px(this, 6);
            Log.i("DensityUtil.dip2px", horizontal + "," + margin);
            layoutParams.setMargins(margin, margin, margin, margin);
            tv.setLayoutParams(layoutParams);
            tv.setBackgroundResource(R.drawable.tv_background_red);
            tv.setPadding(horizontal, vertical, horizontal, vertical);
            // The tapped chip's own text is sent as the keyword, so the label and the query never
            // differ.
            tv.setOnClickListener((v) -> {
                TextView child = (TextView) v;
                startActivity(new Intent(this, SearchShopResultActivity.class).putExtra("searchKey", child.getText()));
            });
            tl_search_hotkey.addView(tv);
        }
    }

    /**
     * Called from each onResume; turns every stored search into a chip styled with text_gray and
     * tv_background that reruns that search when tapped.
     */
    private void initRecord() {
        List<String> recordlist = searchRecordDBHelper.getSearchRecordList();
        if (recordlist != null) {
            // Removing the old chips first keeps repeated onResume calls from stacking copies of
            // the list; a null list skips this and leaves any earlier chips as they are.
            tl_search_record.removeAllViews();
            for (String item : recordlist) {
                Log.i("initRecord", "initRecord: " + item);
                TextView tv = new TextView(this);
                tv.setText(item);
                tv.setTextColor(getResources().getColor(R.color.text_gray));
                tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                int horizontal = DensityUtil.dip2px(this, 12);
                int margin = DensityUtil.dip2px(this, 8);
                int vertical = DensityUtil.dip2px(this, 6);
                layoutParams.setMargins(margin, margin, margin, margin);
                tv.setLayoutParams(layoutParams);
                tv.setBackgroundResource(R.drawable.tv_background);
                tv.setPadding(horizontal, vertical, horizontal, vertical);
                tv.setOnClickListener((v) -> {
                    TextView child = (TextView) v;
                    startActivity(new Intent(this, SearchShopResultActivity.class).putExtra("searchKey", child.getText()));
                });
                tl_search_record.addView(tv);
            }
        }
    }

    @Override
    public void rightClick(View v) {
        String key = et_search_key.getText().toString();
        // A field holding only spaces counts as empty and shows a toast instead of searching; a
        // key that passes is sent untrimmed, spaces included.
        if (key.trim().length() == 0) {
            showToast("请输入搜索关键词");
            return;
        }

        startActivity(new Intent(this, SearchShopResultActivity.class).putExtra("searchKey", key));
    }
}
