/*
 * Lets a user withdraw their balance to a bound Alipay account. onCreate sets up the views, then
 * getData loads the user record through Fragment5Network.myRecommend, and setData shows the
 * balance and the account. When no account is bound, the account row opens BindAlipayActivity, and
 * a RESULT_OK return with request code 1002 reloads the data. The sure button posts the entered
 * amount to Fragment5Network.takeoutMoney, and LINetworkHelper turns the answer into a finish with
 * RESULT_OK, a login, a bind prompt or a toast.
 */
package com.frame.jkf.miluo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.CommisionModel;
import com.frame.jkf.miluo.model.MyRecommendModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.MoneyInputFilter;
import com.frame.jkf.miluo.util.loadingActivity;

import java.util.HashMap;
import java.util.Map;

/**
 * 提现
 */

public class TakeoutMoneyActivity extends BaseActivity implements View.OnClickListener {

    private TextView tv_havemoney;
    private TextView tv_alipayId;
    private EditText et_money;
    private Button btn_sure;
    private MyRecommendModel.UserBean userBean;
    private LinearLayout ll_alipay;
    private CommisionModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_takeout_money);
        setActivityTitle("提现");
        initView();
        onClickListener();
        getData();
    }

    private void initView() {
        tv_havemoney = findViewById(R.id.tv_havemoney);
        tv_alipayId = findViewById(R.id.tv_alipayId);
        et_money = findViewById(R.id.et_money);
//        设置过滤器
        InputFilter[] filters = {new MoneyInputFilter()};
        et_money.setFilters(filters);
        btn_sure = findViewById(R.id.btn_sure);
        ll_alipay = findViewById(R.id.ll_alipay);
    }

    private void onClickListener() {
        btn_sure.setOnClickListener(this);
    }

    /**
     * Requires userBean from getData. The literal text "null" in the account field, not a null
     * reference, marks an unbound account: the text turns gray, reads "点击设置" and the row becomes
     * clickable.
     */
    private void setData() {
        tv_havemoney.setText(userBean.getPay_money());
        tv_alipayId.setTextColor(getResources().getColor(R.color.text_black));
        tv_alipayId.setText(userBean.getAlipay_card().equals("null") ? "点击设置" : userBean.getAlipay_card());
        if (userBean.getAlipay_card().equals("null")) {
            tv_alipayId.setTextColor(getResources().getColor(R.color.text_gray));
            ll_alipay.setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Only an empty or whitespace-only amount is rejected here; any other limit rests
                // with the input filter and the server.
                if (FrameUtil.isEmpty(et_money.getText().toString().trim())) {
                    showToast("请输入提现金额");
                    return;
                }
                takeoutMoney();
                break;
            case R.id.ll_alipay:
                // Request code 1002 matches onActivityResult, which reloads the account after a
                // successful bind.
                startActivityForResult(new Intent(this, BindAlipayActivity.class), 1002);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 1002) {
            getData();
        }
    }

    private void getData() {
        Map<String, String> map = new HashMap<>();
        // page is always sent as "0"; only the user part of the response is used.
        map.put("token", getToken());
        map.put("page", "0");
        loadingActivity.showDialog(this);
        Fragment5Network.myRecommend(this, map, new INetworkHelper<MyRecommendModel>() {
            @Override
            public void success(MyRecommendModel myRecommendModel) {
                loadingActivity.cancelDialog();
                userBean = myRecommendModel.getUser();
                setData();
            }

            @Override
            public void error(String s) {
                loadingActivity.cancelDialog();
                showToast(s);
            }
        });
    }

    private void takeoutMoney() {
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("money", et_money.getText().toString());
        Fragment5Network.takeoutMoney(this, map, new LINetworkHelper("takeoutMoney"));
    }

    /**
     * One callback type for several requests; the action string passed to the constructor picks
     * the branch in both success and error.
     */
    private class LINetworkHelper implements INetworkHelper<Object> {

        private String action;

        LINetworkHelper(String action) {
            this.action = action;
        }

        @Override
        public void success(Object object) {
            loadingActivity.cancelDialog();
            switch (action) {
                case "commision":
                    model = (CommisionModel) object;
                    setData();
                    break;
                case "takeoutMoney":
                    // On success the payload is a message string shown as a toast, and RESULT_OK
                    // tells the starting activity that the request succeeded.
                    showToast((String) object);
                    setResult(RESULT_OK);
                    finish();
                    break;
                default:
                    break;
            }
        }

        @Override
        public void error(String msg) {
            loadingActivity.cancelDialog();
            switch (action) {
                case "takeoutMoney":
//                    -2 未登录(掉token)
//                    -3 尚未绑定提现账号
                    if ("-2".equals(msg)) {
                        startLogin();
                    } else if ("-3".equals(msg)) {
                        showToast("请先绑定提现账号");
                        // Uses the same request code 1002 as the account row, so a successful bind
                        // reloads the user data through onActivityResult.
                        startActivityForResult(BindAlipayActivity.class, 1002);
                    } else {
                        showToast(msg);
                    }
                    break;
                default:
                    showToast(msg);
                    break;
            }
        }
    }
}
