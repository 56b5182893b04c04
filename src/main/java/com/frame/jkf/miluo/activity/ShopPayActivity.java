/*
 * Loads one item's checkout data from the server, shows price, coupon and total, and lets the user
 * change the quantity and pay with WeChat or Alipay. onCreate reads p_id and from, registers the
 * WeChat API, and loadData fetches a ShopPayModel that setData puts on screen; each quantity
 * change fetches again and recomputes the total. The buy button calls pay, which asks the server
 * for an order of the chosen type, and LINetworkHelper starts the payment on a background thread.
 * An Alipay result comes back through mHandler, and a WeChat result is picked up in onResume
 * through FrameUtil.weixinstaute; both end in paid(), which reads order_id set by the payment
 * response.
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.AliPayModel;
import com.frame.jkf.miluo.model.ShopPayModel;
import com.frame.jkf.miluo.model.WXPayModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.util.AlPayResult;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.wxapi.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Checkout for one item (p_id). It lets the user change the quantity, choose WeChat Pay or Alipay,
 * and opens PaySuccessActivity once payment succeeds (PayResultActivity after a scan).
 */
public class ShopPayActivity extends BaseActivity implements View.OnClickListener {
    private TextView tv_title, tv_jianjie, tv_num, tv_coupon, tv_money, tv_phonenum, tv_xiaoji;
    private LinearLayout ll_weixin, ll_zhifubao;
    private Button btn_buy;
    private ImageView img_product, img_less, img_more, img_wexin, img_zhifubao;
    private ShopPayModel shopPayModel;
    private String p_id;
    /**
     * "1" when the checkout was opened from a scanned shop code.
     */
    private String from;
    private IWXAPI iwxapi;

    @SuppressLint("HandlerLeak")
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                AlPayResult payResult = new AlPayResult((Map<String, String>) msg.obj);
                Log.e("activity_recharge", payResult.getResult());
                String resultStatus = payResult.getResultStatus();
                if (TextUtils.equals(resultStatus, "9000")) {
                    paid();
                } else {
                    showToast("支付失败");
                }
            }
        }
    };
    /**
     * Server responses for the current payment; order_id is taken from whichever arrives and is
     * what paid() forwards.
     */
    private WXPayModel weixinmodel;
    private String orderInfo;
    private String order_id;
    /**
     * 0 selects WeChat Pay and 1 Alipay, set by the two method rows and read both when the request
     * is built and when its response is handled.
     */
    private int paytype = 0;
    /**
     * Quantity, kept at 1 or more by the decrease button and multiplied into the displayed total.
     */
    private int num = 1;
    private AliPayModel aliPayModel;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay);
        setActivityTitle("商铺名称");
        p_id = getIntent().getStringExtra("p_id");
        from = getIntent().getStringExtra("from");
        // The WeChat API is registered once here so the later sendReq in LINetworkHelper can reach
        // the WeChat app under Constants.APP_ID.
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp(Constants.APP_ID);
        findViewId();
        registerListener();
        loadData();
    }

    private void findViewId() {
        tv_title = findViewById(R.id.tv_title);
        tv_jianjie = findViewById(R.id.tv_jianjie);
        tv_num = findViewById(R.id.tv_num);
        tv_xiaoji = findViewById(R.id.tv_xiaoji);
        tv_coupon = findViewById(R.id.tv_coupon);
        tv_money = findViewById(R.id.tv_money);
        tv_phonenum = findViewById(R.id.tv_phonenum);
        ll_weixin = findViewById(R.id.ll_weixin);
        ll_zhifubao = findViewById(R.id.ll_zhifubao);
        btn_buy = findViewById(R.id.btn_buy);
        img_product = findViewById(R.id.img_product);
        img_less = findViewById(R.id.img_less);
        img_more = findViewById(R.id.img_more);
        img_wexin = findViewById(R.id.img_wexin);
        img_zhifubao = findViewById(R.id.img_zhifubao);
    }

    private void registerListener() {
        ll_weixin.setOnClickListener(this);
        ll_zhifubao.setOnClickListener(this);
        img_less.setOnClickListener(this);
        img_more.setOnClickListener(this);
        btn_buy.setOnClickListener(this);
    }

    private void loadData() {
        loadingActivity.showDialog(this);
        Map<String, String> data = new HashMap<>();
        data.put("token", getToken());
        data.put("p_id", p_id);
        // An error of "-2" opens LoginActivity with request code 102, and onActivityResult then
        // either reloads or closes this page.
        ShopNetwork.pay(this, data, new INetworkHelper<ShopPayModel>() {
            @Override
            public void success(ShopPayModel model) {
                loadingActivity.cancelDialog();
                shopPayModel = model;
                setData();
            }

            @Override
            public void error(String err) {
                loadingActivity.cancelDialog();
                if ("-2".equals(err))
                    startActivityForResult(LoginActivity.class, 102);
                else
                    showToast(err);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        RequestOptions requestOptions = new RequestOptions()
                .placeholder(R.mipmap.img_shop_cover_unloaded);
        Glide.with(this).load(shopPayModel.getLogo()).apply(requestOptions).into(img_product);
        tv_title.setText(shopPayModel.getName());
        tv_jianjie.setText(shopPayModel.getBrandname());
        // A coupon of "0" shows price × num; any other value is subtracted once from that product,
        // so price "12.5", num 2 and coupon "3" give 25 − 3 = 22, shown as "22.00".
        if (shopPayModel.getCoupon_price().equals("0")) {
            tv_coupon.setText("暂无可用");
            tv_coupon.setTextColor(getResources().getColor(R.color.text_gray));
            DecimalFormat df = new DecimalFormat("0.00");
            String total = df.format(Double.valueOf(shopPayModel.getPrice()) * num);
            tv_money.setText(total);
        } else {
            tv_coupon.setText("-￥" + shopPayModel.getCoupon_price());
            tv_coupon.setTextColor(getResources().getColor(R.color.text_red));
            DecimalFormat df = new DecimalFormat("0.00");
            String price = df.format(Double.valueOf(shopPayModel.getPrice()) * num - Double.valueOf(shopPayModel.getCoupon_price()));
            tv_money.setText(price);
        }
        // The subtotal line shows the unit price without the quantity, and the buy button repeats
        // whatever total was just written to tv_money.
        tv_xiaoji.setText("￥" + shopPayModel.getPrice());
        tv_phonenum.setText(FrameUtil.memberModel.getPhone());
        btn_buy.setText(tv_money.getText() + " 提交订单");
    }

    private void pay() {
        loadingActivity.showDialog(this);
        Map<String, String> data = new HashMap<>();
        data.put("token", getToken());
        data.put("p_id", p_id);
        // Quantity goes to the server only in the payment request; loadData sends only token and
        // p_id.
        data.put("num", String.valueOf(num));
        if (paytype == 0) {
            data.put("type", "weixin");
            ShopNetwork.wexinpay(this, data, new LINetworkHelper("pay"));
        } else {
            data.put("type", "alipay");
            ShopNetwork.alipay(this, data, new LINetworkHelper("pay"));
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_buy:
                pay();
                break;
            case R.id.img_less:
                // Decreasing stops at 1: reaching 1 switches to the disabled icon, and a press at
                // 1 only shows a toast.
                if (num > 1) {
                    img_less.setImageResource(R.mipmap.btn_reduce_selected);
                    num--;
                    if (num == 1)
                        img_less.setImageResource(R.mipmap.btn_reduce_disabled);
                    tv_num.setText(String.valueOf(num));
                    // Reload so setData recomputes the total with the new quantity.
                    loadData();
                } else {
                    img_less.setImageResource(R.mipmap.btn_reduce_disabled);
                    showToast("不能再减少了");
                }
                break;
            case R.id.img_more:
                img_less.setImageResource(R.mipmap.btn_reduce_selected);
                num++;
                tv_num.setText(String.valueOf(num));
                loadData();
                break;
            case R.id.ll_weixin:
                img_wexin.setVisibility(View.VISIBLE);
                img_zhifubao.setVisibility(View.GONE);
                paytype = 0;
                break;
            case R.id.ll_zhifubao:
                img_zhifubao.setVisibility(View.VISIBLE);
                img_wexin.setVisibility(View.GONE);
                paytype = 1;
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 102:
                // Login succeeded, so the item is fetched again; any other result closes checkout,
                // because nothing can be shown without a token.
                if (resultCode == RESULT_OK)
                    loadData();
                else
                    finish();
                break;
        }
    }

    /**
     * A paid order: one paid after a scan at the shop goes to the review, any other to its ticket.
     */
    private void paid() {
        // The payment time is this device's clock at the moment paid() runs, formatted as
        // "yyyy-MM-dd HH:mm".
        if ("1".equals(from)) {
            startActivity(new Intent(this, PayResultActivity.class).putExtra("shop_id", shopPayModel.getShop_id())
                    .putExtra("orderid", order_id).putExtra("shop_name", shopPayModel.getShop_name())
                    .putExtra("money", tv_money.getText().toString()).putExtra("from", from)
                    .putExtra("time", new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault()).format(new Date())));
        } else {
            startActivity(new Intent(this, PaySuccessActivity.class).putExtra("order_id", order_id));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A value of 0 is taken as a finished WeChat payment; resetting it to 999 keeps later
        // resumes from calling paid() again.
        if (FrameUtil.weixinstaute == 0) {
            Log.e("order_id", order_id);
            paid();
            FrameUtil.weixinstaute = 999;
        }
    }

    /**
     * Callback for the payment request; action selects the branch, and "pay" is the only one
     * handled. The response is cast according to paytype at the time it arrives.
     */
    private class LINetworkHelper implements INetworkHelper<Object> {
        private String action;

        LINetworkHelper(String action) {
            this.action = action;
        }

        @Override
        public void success(Object model) {
            loadingActivity.cancelDialog();
            switch (action) {
                case "pay":
                    if (paytype == 0) {
                        weixinmodel = (WXPayModel) model;
                        order_id = weixinmodel.getOrderid();
                        Log.e("COMMAND_PAY_BY_WX", weixinmodel.getNoncestr());
                        Runnable payRunnable = () -> {
                            PayReq request = new PayReq();
                            request.appId = Constants.APP_ID;
                            request.partnerId = getOuter().weixinmodel.getPartnerid();
                            request.prepayId = getOuter().weixinmodel.getPrepayid();
                            // "Sign=WXPay" is the fixed package value the WeChat SDK expects for
                            // app payments; the other fields come from the server's prepay
                            // response.
                            request.packageValue = "Sign=WXPay";
                            request.nonceStr = getOuter().weixinmodel.getNoncestr();
                            request.timeStamp = String.valueOf(getOuter().weixinmodel.getTimestamp());
                            request.sign = getOuter().weixinmodel.getSign();
                            getOuter().iwxapi.sendReq(request);
                        };
                        new Thread(payRunnable).start();
                    }
                    if (paytype == 1) {
                        aliPayModel = (AliPayModel) model;
                        order_id = aliPayModel.getOrderid();
                        // The server sends the Alipay order string Base64-encoded, and it is
                        // decoded here before being handed to PayTask.
                        orderInfo = new String(Base64.decode(aliPayModel.getPaydata().getBytes(), Base64.DEFAULT));

                        Runnable payRunnable = () -> {
                            PayTask alipay = new PayTask(getOuter());
                            // payV2 blocks until the Alipay flow ends, which is why it runs on its
                            // own thread and posts the result map to mHandler with what = 1.
                            Map<String, String> result = alipay.payV2(getOuter().orderInfo, true);
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            getOuter().mHandler.sendMessage(msg);
                        };
                        new Thread(payRunnable).start();
                    }
                    break;
            }
        }

        @Override
        public void error(String err) {
            // Unlike loadData, a failure here only shows the message and closes the dialog; it
            // never redirects to login.
            showToast(err);
            loadingActivity.cancelDialog();
        }

        /**
         * Gives the lambdas the enclosing activity for its payment models, the WeChat API and the
         * handler.
         */
        private ShopPayActivity getOuter() {
            return ShopPayActivity.this;
        }
    }
}
