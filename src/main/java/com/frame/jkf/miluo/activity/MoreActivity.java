/*
 * Shows the installed version name and turns each menu row tap into one action. Four rows open the
 * in-app web page with a fixed title and a URL from UrlManager, and the update row calls
 * CheckUpdateManager with FrameUtil.ver. onCreate binds the views in initView before
 * onClickListener attaches this activity as the one click handler for all five rows.
 */
package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.util.CheckUpdateManager;
import com.frame.jkf.miluo.util.FrameUtil;

/**
 * Menu screen. The help entries open WebViewActivity with "title" and "url" extras, and the
 * update entry goes through CheckUpdateManager.
 */
public class MoreActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout ll_shouldknow, ll_agreement, ll_opinion, ll_checkupdate, ll_aboutus;
    private TextView tv_ver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_more);
        setActivityTitle("更多");
        initView();
        onClickListener();
    }

    @SuppressLint("SetTextI18n")
    private void initView() {
        tv_ver = findViewById(R.id.tv_ver);
        // If the package lookup fails, getVerName returns "" and the label reads just "v".
        tv_ver.setText("v" + getVerName(this));
        ll_shouldknow = findViewById(R.id.ll_shouldknow);
        ll_agreement = findViewById(R.id.ll_agreement);
        ll_opinion = findViewById(R.id.ll_opinion);
        ll_checkupdate = findViewById(R.id.ll_checkupdate);
        ll_aboutus = findViewById(R.id.ll_aboutus);
    }

    private void onClickListener() {
        ll_shouldknow.setOnClickListener(this);
        ll_agreement.setOnClickListener(this);
        ll_opinion.setOnClickListener(this);
        ll_checkupdate.setOnClickListener(this);
        ll_aboutus.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Each row id maps to one action; a click from any other view does nothing.
        switch (view.getId()) {

            case R.id.ll_shouldknow:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("title", "用户须知").putExtra("url", UrlManager.shouldknow));
                break;
            case R.id.ll_agreement:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("title", "用户协议").putExtra("url", UrlManager.useragreement));
                break;
            case R.id.ll_opinion:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("title", "意见反馈").putExtra("url", UrlManager.opinion));
                break;
            case R.id.ll_checkupdate:
                CheckUpdateManager.getUpdateManager(this).checkUpdate(FrameUtil.ver,true);
                break;
            case R.id.ll_aboutus:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("title", "关于我们").putExtra("url", UrlManager.aboutus));
                break;
        }
    }

    //获取版本信息
    private int getVersionCode(Context ctx) {
        // Stays 0 if the app's own package cannot be found.
        int version = 0;
        try {
            PackageManager pm = ctx.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(ctx.getPackageName(), 0);
            // Reads the integer versionCode of the installed package; flags 0 ask for no extra
            // package data.
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return version;
    }

    private String getVerName(Context context) {
        // Returned unchanged when the lookup throws, so callers get "" in that case.
        String verName = "";
        try {
            verName = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return verName;
    }
}
