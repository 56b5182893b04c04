/*
 * Shows the details of a paid order fetched by its order id and lets the user share the purchase
 * to try for a coupon. onCreate reads the id, shows a guide dialog when the intent does not mark a
 * share, registers with EventBus, binds the views and starts loadData. loadData's success callback
 * stores orderInfModel and fills the views through setData. share and the EventBus handler both
 * read that stored model, and a completed share leads to getCoupon and then to a coupon dialog or
 * a failure dialog. Registering in onCreate is paired with unregistering in onDestroy.
 */
package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;

import com.bumptech.glide.Glide;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.jshare.JShareManager;
import com.frame.jkf.miluo.model.CouponModel;
import com.frame.jkf.miluo.model.OrderInfModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CouponDialog;
import com.frame.jkf.miluo.widget.CouponFailDialog;
import com.frame.jkf.miluo.widget.MyDialogGuide;

import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PaySuccessActivity extends BaseActivity {
    /**
     * Sent under the key "order_id" when loading the order and under "orderid" when requesting a
     * coupon.
     */
    private String order_id;
    private TextView tv_money,tv_time,tv_ticket,tv_order,tv_shopname,tv_shifumoney,tv_coupon;
    private OrderInfModel orderInfModel;
    private ImageView img_pic;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_success);
        order_id = getIntent().getStringExtra("order_id");
        String isShare = getIntent().getStringExtra("isShare");
        // A missing extra counts the same as any value other than "1", so the guide dialog appears
        // unless the caller passes exactly "1".
        if(isShare==null||!isShare.equals("1")){
        MyDialogGuide myDialogGuide = new MyDialogGuide(this);
        myDialogGuide.show();
    }
        EventBus.getDefault().register(this);
        initView();
        loadData();
    }

    /**
     * Delivered on the main thread because the handler starts an activity and finishes this one.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void userEventBus(String event) {
        if (event != null && event.equals("消费买单")) {
            // Reads the model stored by loadData's success callback, passing the shop id, order
            // number, product name and product id as key=value extras.
            startActivity(EvaluateActivity.class,"shop_id="+orderInfModel.getShop_id(),"orderid="+orderInfModel.getOrder(),
                    "shop_name="+orderInfModel.getP_name(),"p_id="+orderInfModel.getP_id());
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initView() {
        tv_money= findViewById(R.id.tv_money);
        tv_time=findViewById(R.id.tv_time);
        tv_ticket = findViewById(R.id.tv_ticket);
        tv_order = findViewById(R.id.tv_order);
        tv_shopname = findViewById(R.id.tv_shopname);
        tv_shifumoney = findViewById(R.id.tv_shifumoney);
        tv_coupon = findViewById(R.id.tv_coupon);
        img_pic = findViewById(R.id.img_pic);
    }

    private void loadData() {
        loadingActivity.showDialog(this);
        Map<String,String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("order_id", order_id);
        // The success callback stores the model before setData runs, because setData and share
        // both read the field.
        ShopNetwork.getOrderInf(this, map, new INetworkHelper<OrderInfModel>() {
            @Override
            public void success(OrderInfModel model) {
                loadingActivity.cancelDialog();
                orderInfModel = model;
                setData();
            }

            @Override
            public void error(String message) {
                loadingActivity.cancelDialog();
                // Only the exact message "-2" opens the login screen with request code 102; any
                // other message is shown as a toast.
                if ("-2".equals(message)){
                    startActivityForResult(LoginActivity.class, 102);
                }else showToast(message);
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void setData() {
        tv_ticket.setText(orderInfModel.getTicket());
        tv_order.setText(orderInfModel.getOrder());
        tv_shopname.setText(orderInfModel.getP_name());
        tv_time.setText(orderInfModel.getTimes());
        tv_shifumoney.setText(orderInfModel.getPrice()+"元");
        tv_coupon.setText("-"+orderInfModel.getCoupon_price()+"元");
        // The original total is the paid price plus the coupon amount, added as numbers before "元"
        // is appended, so both strings must parse as numbers; for example "18.5" and "1.5" show
        // "20.0元".
        tv_money.setText(Double.parseDouble(orderInfModel.getPrice())
                +Double.parseDouble(orderInfModel.getCoupon_price())+"元");
        Glide.with(this).load(orderInfModel.getPic()).into(img_pic);
    }

    public void share(View view) {
        if (orderInfModel == null) {
            return;
        }
        // The share link uses aid "0" when no member is stored, and the logged-in user's id
        // otherwise.
        String aid = "0";
        if (FrameUtil.memberModel != null) {
            aid = FrameUtil.memberModel.getUserid();
        }
        String title = orderInfModel.getP_name();
        JShareManager jShareManager = JShareManager.getJShareManager(PaySuccessActivity.this);
        // The share description embeds the product name and the paid price from the loaded order.
        jShareManager.setParams(UrlManager.BASE_URL + "c=share&a=share_reg&aid=" + aid,
                UrlManager.URL + "/tpl/default/images/icon.png",
                title,
                "我在示例商城购买了" + orderInfModel.getP_name() + "，只花了" + orderInfModel.getPrice() + "元，大家快来体验吧！",
                mShareListener);
        jShareManager.showBroadView();
    }
    /**
     * Only a completed share requests a coupon; errors and cancellations do nothing.
     */
    private PlatActionListener mShareListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            getCoupon();
        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    };

    /**
     * Called from the share listener; it shows the loading dialog, which both callbacks close
     * before showing their dialog.
     */
    private void getCoupon() {
        loadingActivity.showDialog(this);
        Map<String,String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("orderid", order_id);
        ShopNetwork.getCoupon(this, map, new INetworkHelper<CouponModel>() {
            @Override
            public void success(CouponModel model) {
                loadingActivity.cancelDialog();
                showDialog(model);
            }

            @Override
            public void error(String message) {
                loadingActivity.cancelDialog();
                // Any error, whatever its message, shows the generic failure dialog rather than a
                // toast.
                showDialog();
            }
        });
    }
    @SuppressLint("SetTextI18n")
    private void showDialog(CouponModel model) {
        CouponDialog couponDialog = new CouponDialog(this);
        couponDialog.setCanceledOnTouchOutside(true);
        couponDialog.tv_money().setText(model.getPrice());
        couponDialog.tv_need().setText("到店消费满"+model.getNeed()+"元即可使用");
        couponDialog.img_close().setOnClickListener(view -> couponDialog.dismiss());
        couponDialog.show();
    }
    private void showDialog() {
        CouponFailDialog couponFailDialog = new CouponFailDialog(this);
        couponFailDialog.setCanceledOnTouchOutside(true);
        couponFailDialog.img_close().setOnClickListener(view -> couponFailDialog.dismiss());
        couponFailDialog.show();
    }
}
