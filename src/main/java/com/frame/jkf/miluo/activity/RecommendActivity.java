/*
 * Shows the user's commission balance and links to the commission history, the poster screen and
 * withdrawal. The balance is fetched in onCreate and again when withdrawal returns RESULT_OK for
 * request 1002. Each time the reply goes through LINetworkHelper, which stores the CommisionModel
 * and calls setData.
 */
package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.CommisionModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.loadingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 推荐好友赚佣金
 */

public class RecommendActivity extends BaseActivity implements View.OnClickListener{
    /**
     * btn_right is relabelled here in red as the commission-record link; the other two buttons
     * open the poster and withdrawal screens.
     */
    private Button btn_right,btn_getpic,btn_getmoney;
    private TextView tv_money;
    /**
     * Latest commission response; it stays null until the first request succeeds.
     */
    private CommisionModel model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommend);
        setActivityTitle("推荐好友赚佣金");
        initView();
        onClickListener();
        getCommision();
    }
    private void initView(){
        btn_right=findViewById(R.id.btn_right);
        btn_right.setText("佣金记录");
        btn_right.setTextColor(getResources().getColor(R.color.text_red));
        btn_getpic=findViewById(R.id.btn_getpic);
        btn_getmoney=findViewById(R.id.btn_getmoney);
        tv_money=findViewById(R.id.tv_money);
    }
    private void onClickListener(){
        btn_right.setOnClickListener(this);
        btn_getpic.setOnClickListener(this);
        btn_getmoney.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_right:
                startActivity(new Intent(RecommendActivity.this, CommisionFlowActivity.class));
                break;
            case R.id.btn_getpic:
                startActivity(new Intent(RecommendActivity.this, PosterActivity.class));
                break;
            // Withdrawal is started with request 1002 so that a completed withdrawal refreshes the
            // balance.
            case R.id.btn_getmoney:
                //提现
                startActivityForResult(new Intent(RecommendActivity.this, TakeoutMoneyActivity.class),1002);
                break;
        }
    }
    /**
     * Refreshes only when the code is 1002 and the result is RESULT_OK, so a cancelled withdrawal
     * keeps the balance already shown.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode==RESULT_OK) {
            if (requestCode==1002){
                getCommision();
            }
        }
    }

    /**
     * Handles the "commision" request; if the action string does not equal the case label, the
     * reply is ignored once the dialog closes.
     */
    private class LINetworkHelper implements INetworkHelper<Object> {
        private String action;

        LINetworkHelper(String action) {
            this.action = action;
        }

        @Override
        public void success(Object o) {
            loadingActivity.cancelDialog();
            switch (action) {
                case "commision":
                    model=(CommisionModel) o;
                    setData();
                    break;
            }
        }

        @Override
        public void error(String msg) {
            showToast(msg);
            loadingActivity.cancelDialog();
        }
    }
    /**
     * Sends the login token and shows the loading dialog, which either callback closes.
     */
    private void getCommision(){
        loadingActivity.showDialog(this);
        Map<String,String> map=new HashMap<>();
        map.put("token",getToken());
        Fragment5Network.commision(this,map,new LINetworkHelper("commision"));
    }

    /**
     * Prefixes ￥ to the amount exactly as the server sent it, with no number formatting.
     */
    @SuppressLint("SetTextI18n")
    private void setData() {
        tv_money.setText("￥"+model.getPay_money());
    }
}
