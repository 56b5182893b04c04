/*
 * Lets a logged-in member buy VIP status. onCreate registers the WeChat API and asks the server
 * for the VIP price and reward rate, which fill the text views. The confirm button opens a pay
 * dialog where the member picks WeChat or Alipay. That choice lives in paytype: paybecomevip reads
 * it to pick the server call, and success reads it again to decide how to cast and use the reply.
 * WeChat completion is picked up in onResume, Alipay completion arrives through mHandler, and
 * either one sets RESULT_OK and finishes.
 */
package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.BecomeVipModel;
import com.frame.jkf.miluo.model.WXPayModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.AlPayResult;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.ChoosePayDialog;
import com.frame.jkf.miluo.wxapi.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

public class BecomeVipActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Price details from the server. It stays null until the first request succeeds; setData,
     * paybecomevip and showDialog all read it.
     */
    private BecomeVipModel model;
    private Button btn_sure;
    private TextView tv_tv1,tv_tv2,tv_tv3;
    private IWXAPI iwxapi;//微信支付
    private WXPayModel weixinmodel;//微信支付参数
    /**
     * Decoded Alipay order string, kept in a field so the worker thread's lambda can read it.
     */
    private String orderInfo;

    /**
     * 0 means WeChat and 1 means Alipay. It starts at 0, so WeChat is used when the member
     * confirms without choosing; any other value makes paybecomevip send nothing.
     */
    private int paytype=0;//支付方式

    //支付宝支付返回信息
    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        // The handler is created on the main thread, so the Alipay result posted from the worker
        // thread can call setResult, finish and showToast here. Only messages with what 1 are
        // handled; others are ignored.
        @Override
        public void handleMessage(Message msg) {
            if(msg.what==1){
                Map<String, String> map = (Map<String, String>) msg.obj;
                AlPayResult alPayResult = new AlPayResult(map);
                Log.e("activity_recharge",alPayResult.getResult());
                // The status from the result map is compared as text; any status other than "9000"
                // only shows the failure toast and leaves the screen open.
                if (TextUtils.equals(alPayResult.getResultStatus(), "9000")) {//支付成功
                    setResult(RESULT_OK);
                    finish();
                }else {
                    showToast("支付失败");
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_become_vip);
        setActivityTitle("升级VIP会员");
        // The WeChat API is created and registered with Constants.APP_ID once here, and the later
        // PayReq carries the same id.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp(Constants.APP_ID);
        initView();
        getData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of 0 in the shared FrameUtil.weixinstaute is taken as a finished WeChat payment.
        // It is reset to 999 before closing so the value is consumed only once.
        if(FrameUtil.weixinstaute==0){
            FrameUtil.weixinstaute = 999;
            setResult(RESULT_OK);
            finish();
        }
    }

    private void initView(){
        btn_sure = findViewById(R.id.btn_sure);
        tv_tv1 = findViewById(R.id.tv_tv1);
        tv_tv2 = findViewById(R.id.tv_tv2);
        tv_tv3 = findViewById(R.id.tv_tv3);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.btn_sure:
                // Until the price has loaded (or when its request failed) there is nothing to pay.
                if (model != null) {
                    showDialog();
                }
                break;
        }
    }

    /**
     * 获取数据
     */
    private void getData() {
        // The loading dialog opened here is closed by the helper in both success and error.
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        // The "becomevip" action sends the reply to the branch that casts it to BecomeVipModel and
        // calls setData.
        Fragment5Network.becomevip(this, map, new LINetworkHelper("becomevip"));
    }

    @SuppressLint("SetTextI18n")
    private void setData(){
        // Example: money 98 and vip_rate 10 give "1.支付98元成为VIP会员。" and a button reading
        // "升级VIP会员（￥98)".
        tv_tv1.setText("1.支付"+model.getMoney()+"元成为VIP会员。");
        tv_tv3.setText("3.推荐好友成为VIP会员，享受"+model.getVip_rate()+"%的现金奖励。");
        btn_sure.setText("升级VIP会员（￥"+model.getMoney()+")");
    }

    /**
     * 购买VIP
     */
    private void paybecomevip() {
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        // The amount is the text form of model.getMoney(). model must be non-null here, and
        // onClick's check guarantees that before the dialog can reach this call.
        map.put("money", String.valueOf(model.getMoney()));
        map.put("action", "升级VIP");
        // Both calls use the same "paybecomevip" action, so success relies on paytype still
        // holding the value used here to know what the reply is.
        if(paytype==0){
            Fragment5Network.payweixin(this, map, new LINetworkHelper("paybecomevip"));
        }else if(paytype==1){
            Fragment5Network.payalipay(this, map, new LINetworkHelper("paybecomevip"));
        }
    }


    /**
     * One helper is made per request, and the action string given at construction picks the branch
     * of success that handles the reply.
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
                case "becomevip":
                    model = (BecomeVipModel) o;
                    setData();
                    break;
                case "paybecomevip":
                    if (paytype == 0) {//微信
                        // The WeChat reply carries the prepay fields. They are copied into a
                        // PayReq with the fixed package value, and sendReq runs on a new thread.
                        weixinmodel = (WXPayModel) o;
                        Runnable payRunnable = () -> {
                            PayReq request = new PayReq();
                            request.appId = Constants.APP_ID;
                            request.partnerId = weixinmodel.getPartnerid();
                            request.prepayId = weixinmodel.getPrepayid();
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = weixinmodel.getNoncestr();
                            request.timeStamp = String.valueOf(weixinmodel.getTimestamp());
                            request.sign = weixinmodel.getSign();
                            iwxapi.sendReq(request);
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                    if (paytype == 1) {//支付宝
                        String str = (String) o;
                        // The Alipay reply is a Base64 string, decoded here into the order string
                        // that payV2 takes.
                        orderInfo = new String(Base64.decode(str.getBytes(), Base64.DEFAULT));
                        Runnable payRunnable = () -> {
                            PayTask alipay = new PayTask(BecomeVipActivity.this);
                            // payV2 blocks until the Alipay flow ends, which is why it runs off
                            // the main thread; true asks it to show its loading view. The result
                            // map is then posted to mHandler with what 1.
                            Map<String, String> result = alipay.payV2(orderInfo, true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            mHandler.sendMessage(msg);
                        };
                        Thread payThread = new Thread(payRunnable);
                        payThread.start();
                    }
                    break;
            }
        }

        @Override
        public void error(String message) {
            showToast(message);
            loadingActivity.cancelDialog();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        setResult(RESULT_OK);
        finish();
    }

    /**
     * 显示购买VIP弹窗
     */
    @SuppressLint("SetTextI18n")
    private void showDialog(){
        // Clicking a dialog row only swaps the check mark and sets paytype; nothing is paid until
        // the dialog's confirm button.
        ChoosePayDialog choosePayDialog = new ChoosePayDialog(this);
        choosePayDialog.setCanceledOnTouchOutside(false);
        choosePayDialog.tv_money().setText("￥"+model.getMoney());

        choosePayDialog.ll_weixin().setOnClickListener(view -> {
            choosePayDialog.img_wexin().setVisibility(View.VISIBLE);
            choosePayDialog.img_zhifubao().setVisibility(View.GONE);
            paytype = 0;
        });

        choosePayDialog.ll_zhifubao().setOnClickListener(view -> {
            choosePayDialog.img_wexin().setVisibility(View.GONE);
            choosePayDialog.img_zhifubao().setVisibility(View.VISIBLE);
            paytype = 1;
        });

        choosePayDialog.btn_sure().setOnClickListener(view -> {
            // The dialog is dismissed before the request starts, so its confirm button is gone
            // while loading.
            choosePayDialog.dismiss();
            paybecomevip();
        });

        choosePayDialog.img_close().setOnClickListener(view -> {
            // Closing resets paytype to WeChat, the same value it starts with.
            paytype = 0;
            choosePayDialog.dismiss();
        });

        choosePayDialog.show();
    }
}
