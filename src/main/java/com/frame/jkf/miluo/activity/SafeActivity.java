/*
 * Shows the account's username under the bind-phone row and opens the phone-binding or
 * pay-password screen, passing that username as the "phone" extra. The account is fetched in
 * onCreate through getData, and LINetworkHelper stores it in model before setData fills the row.
 * Returning from phone binding (request 1002) fetches it again, so the row shows any change.
 */
package com.frame.jkf.miluo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.PersonalCenterModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.loadingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 帐号与安全
 */

public class SafeActivity extends BaseActivity implements View.OnClickListener{
    private LinearLayout ll_bindphone,ll_paypass;
    private TextView tv_bindPhone,tv_paypass;
    /**
     * Loaded personal-centre data; it stays null until the first request succeeds, and onClick
     * checks for that.
     */
    private PersonalCenterModel model;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_safe);
        setActivityTitle("帐号与安全");
        initView();
        onClickListener();
        getData();
    }
    private void initView(){
        ll_bindphone=findViewById(R.id.ll_bindphone);
        ll_paypass=findViewById(R.id.ll_paypass);
        tv_bindPhone=findViewById(R.id.tv_bindPhone);
        tv_paypass=findViewById(R.id.tv_paypass);
    }
    private void onClickListener(){
        ll_paypass.setOnClickListener(this);
        ll_bindphone.setOnClickListener(this);
    }


    /**
     * Handles only the "personalCenter" action; on success it replaces the model and redraws the
     * row.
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
                case "personalCenter":
                    model=(PersonalCenterModel)o;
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
    private void setData(){
        tv_bindPhone.setText(model.getUsername());
    }
    @Override
    public void onClick(View v) {
        // Both rows pass the loaded account's username; until it has loaded (or when its request
        // failed) a tap does nothing.
        if (model == null) {
            return;
        }
        switch (v.getId()){
            case R.id.ll_bindphone:
                startActivityForResult(new Intent(SafeActivity.this, BindPhoneActivity1.class).putExtra("phone",model.getUsername()),1002);
                break;
            case R.id.ll_paypass:
                // Pay-password change is started without asking for a result, so returning from it
                // does not reload the data.
                startActivity(new Intent(SafeActivity.this, ModifyPaypassActivity.class).putExtra("phone",model.getUsername()));
                break;
        }
    }

    /**
     * Reloads for request 1002 whatever the result code is, so even a cancelled bind triggers a
     * new fetch.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1002){
            getData();
        }
    }

    /**
     * Sends the login token; either callback closes the loading dialog.
     */
    private void getData(){
        loadingActivity.showDialog(this);
        Map<String,String> map=new HashMap<>();
        map.put("token",getToken());
        Fragment5Network.personalCenter(this,map,new LINetworkHelper("personalCenter"));
    }
}
