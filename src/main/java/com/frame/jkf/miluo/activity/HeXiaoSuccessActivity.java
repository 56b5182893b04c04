/*
 * Shows a receipt after a successful verification, filling text views from string extras of the
 * launching intent.
 */
package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.TextView;

import com.frame.jkf.miluo.R;

public class HeXiaoSuccessActivity extends BaseActivity {
    private TextView tv_name,tv_money,tv_num,tv_coupon,tv_shifumoney,tv_order,tv_time;
    private String p_name,price,num,coupon_price,order,times;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_he_xiao_success);
        setActivityTitle("核销成功");
        p_name=getIntent().getStringExtra("p_name");
        price=getIntent().getStringExtra("price");
        num=getIntent().getStringExtra("num");
        coupon_price=getIntent().getStringExtra("coupon_price");
        order=getIntent().getStringExtra("order");
        times=getIntent().getStringExtra("times");
        // initView must run before setData, because setData writes into the views it looks up.
        initView();

        setData();


    }
    @SuppressLint("SetTextI18n")
    private void setData() {
        tv_name.setText(p_name);
        // A missing extra comes back as null, and string concatenation renders it as the text
        // "null" next to the unit or currency sign.
        tv_num.setText(num+"张");
        tv_coupon.setText("抵扣-￥"+coupon_price);
        // The price extra is shown in the paid-amount view, and the coupon amount is shown as a
        // deduction.
        tv_shifumoney.setText("￥"+price);
        tv_order.setText(order);
        tv_time.setText(times);
    }


    private void initView() {
        tv_name=findViewById(R.id.tv_name);
        tv_money=findViewById(R.id.tv_money);
        tv_num=findViewById(R.id.tv_num);
        tv_coupon=findViewById(R.id.tv_coupon);
        tv_shifumoney=findViewById(R.id.tv_shifumoney);
        tv_order=findViewById(R.id.tv_order);
        tv_time=findViewById(R.id.tv_time);
    }
}
