/*
 * Lets the user pick or type a recharge amount, previews it with a 20% bonus, and pays through
 * WeChat or Alipay. Preset tiles and the input field both feed et_money, whose watcher refreshes
 * the preview. The confirm button opens PayDialog, whose pay button calls WXPay or aliPay
 * depending on paytype. Each server reply comes back through LINetworkHelper: the Alipay payment
 * runs on a worker thread and posts its result to mHandler, while the WeChat outcome is read from
 * FrameUtil.weixinstaute in onResume. Both success paths open PaySuccessActivity with request code
 * 1002, and when it returns, onActivityResult closes this screen with RESULT_OK.
 */
package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.WXPayModel;
import com.frame.jkf.miluo.network.Fragment3Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.AlPayResult;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.PayDialog;
import com.frame.jkf.miluo.wxapi.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 充值页面
 */

public class RechargeActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Preview labels: tv_money1 echoes the typed amount, tv_money2 shows the amount with its
     * bonus, and tv_rate shows the bonus alone; tv_balance shows the "money" extra passed in the
     * intent.
     */
    private TextView tv_balance, tv_money1, tv_money2, tv_rate;
    private EditText et_money;
    /**
     * The four preset tiles, for 100, 200, 500 and 1000; tv_rechargeN1 and tv_rechargeN2 are the
     * two text lines inside tile N and are recoloured together with it.
     */
    private LinearLayout ll_money1, ll_money2, ll_money3, ll_money4;
    private TextView tv_recharge11, tv_recharge12, tv_recharge21, tv_recharge22, tv_recharge31, tv_recharge32, tv_recharge41, tv_recharge42;
    /**
     * Payment method rows; tapping one sets paytype and shows only that method's check mark in
     * img_wexin or img_zhifubao.
     */
    private LinearLayout ll_weixin, ll_zhifubao;
    private ImageView img_wexin, img_zhifubao;
    private Button btn_sure;
    /**
     * Last WeChat order from the server; the worker thread that builds the PayReq reads it later.
     */
    private WXPayModel model;
    private IWXAPI iwxapi;
    /**
     * Decoded Alipay order string, kept in a field so the worker-thread lambda can pass it to
     * payV2.
     */
    private String orderInfo = "";
    /**
     * Order number handed to PaySuccessActivity; LINetworkHelper.success sets it before either
     * payment starts.
     */
    private String order_id;
    /**
     * 0 selects WeChat and 1 selects Alipay; the value is read when the dialog's pay button is
     * pressed and starts at 0.
     */
    private int paytype=0;
    /**
     * Scratch list reused by setSelectFalse; it is cleared on each call so it holds exactly the
     * nine views passed in.
     */
    private List<View> v_list = new ArrayList<>();
    /**
     * Static handle to the most recently created instance, assigned in onCreate.
     */
    public static RechargeActivity rechargeActivity;

    /**
     * The WeChat API object is created and registered before any pay request can be sent;
     * tv_balance is filled only after initView has looked it up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recharge);
        setActivityTitle("充值");
        rechargeActivity = this;
        String money=getIntent().getStringExtra("money");
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp(Constants.APP_ID);
        initView();
        onClickListener();
        tv_balance.setText(money);
    }

    /**
     * Looks up every view and attaches the amount watcher; it must run before onClickListener and
     * before any field is used.
     */
    private void initView() {
        tv_balance = findViewById(R.id.tv_balance);
        tv_money1 = findViewById(R.id.tv_money1);
        tv_money2 = findViewById(R.id.tv_money2);
        tv_rate = findViewById(R.id.tv_rate);
        et_money = findViewById(R.id.et_money);
        ll_money1 = findViewById(R.id.ll_money1);
        ll_money2 = findViewById(R.id.ll_money2);
        ll_money3 = findViewById(R.id.ll_money3);
        ll_money4 = findViewById(R.id.ll_money4);
        tv_recharge11 = findViewById(R.id.tv_recharge11);
        tv_recharge12 = findViewById(R.id.tv_recharge12);
        tv_recharge21 = findViewById(R.id.tv_recharge21);
        tv_recharge22 = findViewById(R.id.tv_recharge22);
        tv_recharge31 = findViewById(R.id.tv_recharge31);
        tv_recharge32 = findViewById(R.id.tv_recharge32);
        tv_recharge41 = findViewById(R.id.tv_recharge41);
        tv_recharge42 = findViewById(R.id.tv_recharge42);
        ll_weixin = findViewById(R.id.ll_weixin);
        ll_zhifubao = findViewById(R.id.ll_zhifubao);
        img_wexin = findViewById(R.id.img_wexin);
        img_zhifubao = findViewById(R.id.img_zhifubao);
        btn_sure = findViewById(R.id.btn_sure);
        et_money.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // An empty field shows zeros instead of parsing. For 100 the texts read "100",
                // "120" (the amount with its 20% bonus) and "￥20.00" (the bonus).
                if (s.length() > 0) {
                    tv_money1.setText(s);
                    // The "0.##" pattern drops trailing zeros: 150 gives "180" and 15.5 gives
                    // "18.6".
                    tv_money2.setText(new DecimalFormat("0.##").format(Double.parseDouble(s.toString()) * 1.2));
                    tv_rate.setText("￥" + new DecimalFormat("0.00").format(Double.parseDouble(s.toString()) * 0.2));
                } else {
                    tv_money1.setText("0");
                    tv_money2.setText("0");
                    tv_rate.setText("￥0.00");
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
    }

    /**
     * Routes every amount tile, both payment rows and the confirm button to onClick.
     */
    private void onClickListener() {
        ll_money1.setOnClickListener(this);
        ll_money2.setOnClickListener(this);
        ll_money3.setOnClickListener(this);
        ll_money4.setOnClickListener(this);
        ll_weixin.setOnClickListener(this);
        ll_zhifubao.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    /**
     * A preset tap highlights one tile, resets the other three and writes the amount into
     * et_money; that setText fires the watcher, so the previews update just as they do for typing.
     */
    @SuppressLint("SetTextI18n")
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_money1:
                setSelectTrue(ll_money1, tv_recharge11, tv_recharge12);
                setSelectFalse(ll_money2, ll_money3, ll_money4,
                        tv_recharge21, tv_recharge31, tv_recharge41,
                        tv_recharge22, tv_recharge32, tv_recharge42);
                et_money.setText("100");
                break;
            case R.id.ll_money2:
                setSelectTrue(ll_money2, tv_recharge21, tv_recharge22);
                setSelectFalse(ll_money1, ll_money3, ll_money4,
                        tv_recharge11, tv_recharge31, tv_recharge41,
                        tv_recharge12, tv_recharge32, tv_recharge42);
                et_money.setText("200");
                break;
            case R.id.ll_money3:
                setSelectTrue(ll_money3, tv_recharge31, tv_recharge32);
                setSelectFalse(ll_money1, ll_money2, ll_money4,
                        tv_recharge11, tv_recharge21, tv_recharge41,
                        tv_recharge12, tv_recharge22, tv_recharge42);
                et_money.setText("500");
                break;
            case R.id.ll_money4:
                setSelectTrue(ll_money4, tv_recharge41, tv_recharge42);
                setSelectFalse(ll_money1, ll_money2, ll_money3,
                        tv_recharge11, tv_recharge21, tv_recharge31,
                        tv_recharge12, tv_recharge22, tv_recharge32);
                et_money.setText("1000");
                break;
            case R.id.ll_weixin:
                paytype=0;
                img_wexin.setVisibility(View.VISIBLE);
                img_zhifubao.setVisibility(View.GONE);
                break;
            case R.id.ll_zhifubao:
                paytype=1;
                img_wexin.setVisibility(View.GONE);
                img_zhifubao.setVisibility(View.VISIBLE);

                break;
            case R.id.btn_sure:
                // This counts characters, not value: "9" is refused, while "10" or "100" goes on
                // to the dialog.
                if (et_money.getText().toString().trim().length()<2) {
                    showToast("充值金额需不低于10元");
                    return;
                }
               showPayDialog();
                break;
        }
    }
    /**
     * Request 1002 is the success screen; whatever it returns, this screen reports RESULT_OK to
     * its caller and closes.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode==1002){
            setResult(RESULT_OK);
            finish();
        }
    }

    //支付宝支付
    private void aliPay() {
        // Asks the server for an Alipay order for the entered amount; the loading dialog stays up
        // until LINetworkHelper closes it.
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("money", et_money.getText().toString());
        Fragment3Network.alipay(this, map, new LINetworkHelper("aliPay"));
    }

    //微信支付
    private void WXPay() {
        // Asks the server for a WeChat prepay order for the entered amount; the reply is handled
        // in LINetworkHelper under the "WXPay" action.
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("money", et_money.getText().toString());
        Fragment3Network.wxpay(this, map, new LINetworkHelper("WXPay"));
    }

    /**
     * Receives both payment-order replies; action must be "aliPay" or "WXPay" to match the case
     * labels, and it decides how the response object is cast.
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
                case "aliPay"://支付宝支付
                    String data = (String) o;
                    // The server sends the order string Base64-encoded; once decoded, it is the
                    // string that payV2 is given.
                    orderInfo = new String(Base64.decode(data.getBytes(), Base64.DEFAULT));
                    // Keeps only the text after out_trade_no= up to the next '&', so
                    // "a=1&out_trade_no=X7&b=2" becomes "X7"; if the key is absent, the string is
                    // left unchanged.
                    order_id = orderInfo.replaceAll(".*out_trade_no=([^&]*).*", "$1");
                    // payV2 blocks until the Alipay flow ends, so it runs on its own thread and
                    // hands the result map to mHandler with what = 1.
                    Runnable payRunnable = () -> {
                        PayTask alipay = new PayTask(RechargeActivity.this);
                        Map<String, String> result = alipay.payV2(orderInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        mHandler.sendMessage(msg);
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                    break;
                case "WXPay"://微信支付
                    model = (WXPayModel) o;
                    order_id = model.getOrderid();
                    // The PayReq is filled from the server's signed fields, with packageValue
                    // fixed to "Sign=WXPay"; no result comes back here, and the outcome is picked
                    // up in onResume.
                    Runnable runnable = () -> {
                        PayReq req = new PayReq();
                        req.appId = Constants.APP_ID;
                        req.partnerId = model.getPartnerid();
                        req.prepayId = model.getPrepayid();
                        req.packageValue = "Sign=WXPay";
                        req.nonceStr = model.getNoncestr();
                        req.timeStamp = String.valueOf(model.getTimestamp());
                        req.sign = model.getSign();
                        iwxapi.sendReq(req);//调用微信支付
                    };
                    Thread mThread = new Thread(runnable);
                    mThread.start();
                    break;
            }
        }

        /**
         * On failure the message is shown and the loading dialog is closed, and no payment starts.
         */
        @Override
        public void error(String msg) {
            showToast(msg);
            loadingActivity.cancelDialog();
        }
    }

    /**
     * The Handler is created by the field initialiser on the main thread, so handleMessage runs
     * there and may start activities.
     */
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    AlPayResult payResult = new AlPayResult((Map<String, String>) msg.obj);
                    String resultStatus = payResult.getResultStatus();
                    Log.e("activity_recharge",payResult.getResult());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        // Any status other than "9000" leaves the user on this screen, with only
                        // the log line written.
                        startActivityForResult(new Intent(RechargeActivity.this, PaySuccessActivity.class)
                                        .putExtra("order_id", order_id)
                                ,1002);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Shows the confirmation with total, paid amount and bonus; for 100 these read ￥120.00,
     * ￥100.00 and ￥20.00. Pay dismisses the dialog first and then starts the request for paytype,
     * while close only dismisses it.
     */
    @SuppressLint("SetTextI18n")
    private void showPayDialog() {
        PayDialog payDialog = new PayDialog(this);
        payDialog.setCanceledOnTouchOutside(false);
        payDialog.tv_money1().setText("￥" + new DecimalFormat("0.00").format(Double.parseDouble(et_money.getText().toString())  * 1.2));
        payDialog.tv_money2().setText("￥"+new DecimalFormat("0.00").format(Double.parseDouble(et_money.getText().toString())));
        payDialog.tv_money3().setText("￥"+new DecimalFormat("0.00").format(Double.parseDouble(et_money.getText().toString())*0.2));
        payDialog.img_close().setOnClickListener(v -> payDialog.dismiss());
        payDialog.btn_sure().setOnClickListener(v -> {
            payDialog.dismiss();
            if (paytype == 0) {
                WXPay();
            } else if (paytype == 1) {
                aliPay();
            }
        });
        payDialog.show();
    }

    /**
     * Marks one tile as selected and turns both of its text lines white.
     */
    private void setSelectTrue(LinearLayout ll1, TextView tv1, TextView tv2) {
        ll1.setSelected(true);
        tv1.setTextColor(getResources().getColor(R.color.white));
        tv2.setTextColor(getResources().getColor(R.color.white));
    }

    /**
     * Arguments come tiles first, then the three first-line texts, then the three second-line
     * texts. The loops rely on that order: they deselect indexes 0–2, paint 3–5 black and paint
     * 6–8 orange.
     */
    private void setSelectFalse(LinearLayout ll1, LinearLayout ll2, LinearLayout ll3,
                                TextView tv11, TextView tv21, TextView tv31,
                                TextView tv12, TextView tv22, TextView tv32) {
        v_list.clear();
        v_list.add(ll1);
        v_list.add(ll2);
        v_list.add(ll3);
        v_list.add(tv11);
        v_list.add(tv21);
        v_list.add(tv31);
        v_list.add(tv12);
        v_list.add(tv22);
        v_list.add(tv32);
        for (int i = 0; i < 3; i++) {
            v_list.get(i).setSelected(false);
        }
        for (int i = 3; i < 6; i++) {
            ((TextView) v_list.get(i)).setTextColor(getResources().getColor(R.color.text_black));
        }
        for (int i = 6; i < 9; i++) {
            ((TextView) v_list.get(i)).setTextColor(getResources().getColor(R.color.holo_orange_light));
        }

    }

    /**
     * The WeChat result arrives through FrameUtil.weixinstaute rather than a callback here. A
     * value of 0 opens the success screen, and storing 999 afterwards keeps a later resume from
     * opening it again.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (FrameUtil.weixinstaute == 0) {//微信支付成功
            startActivityForResult(new Intent(RechargeActivity.this, PaySuccessActivity.class)
                            .putExtra("order_id", order_id)
                    ,1002);
            FrameUtil.weixinstaute = 999;
        }
    }
}
