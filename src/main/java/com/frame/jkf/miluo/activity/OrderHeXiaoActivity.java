/*
 * Redeems an order voucher code through Fragment5Network.orderHeXiao, using a code typed into the
 * field or one read by the ZXingMyActivity scanner. Both loadData overloads send the same token
 * and code request and handle the reply the same way. A success opens HeXiaoSuccessActivity,
 * carrying the product name, price, count, coupon price, order and times from the response as
 * extras. An error of "-2" opens LoginActivity for result 102, and any other error text is
 * toasted. The scanner starts only when camera permission is already held, and its result comes
 * back under request code 1003.
 */
package com.frame.jkf.miluo.activity;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.HeXiaoSuccessModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.PermissionsUtil;
import com.frame.jkf.miluo.util.loadingActivity;

import java.util.HashMap;
import java.util.Map;

public class OrderHeXiaoActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_inputcode;
    private TextView tv_sure;
    private ImageView img_saoma;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_he_xiao);
        setActivityTitle("订单核销");
        initView();
        onClickListener();
    }

    private void initView() {
        et_inputcode = findViewById(R.id.et_inputcode);
        tv_sure = findViewById(R.id.tv_sure);
        img_saoma = findViewById(R.id.img_saoma);
    }

    private void onClickListener() {
        tv_sure.setOnClickListener(this);
        img_saoma.setOnClickListener(this);
    }

    /**
     * Path for the typed code: the text is trimmed, an empty value stops with a toast, and the
     * same trimmed text is sent as "code".
     */
    private void loadData() {
        if (FrameUtil.isEmpty(et_inputcode.getText().toString().trim())) {
            showToast("请填写券码");
            return;
        }
        loadingActivity.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("code", et_inputcode.getText().toString().trim());
        Fragment5Network.orderHeXiao(this, params, new INetworkHelper<HeXiaoSuccessModel>() {
            @Override
            public void success(HeXiaoSuccessModel model) {
                loadingActivity.cancelDialog();
                startActivity(new Intent(OrderHeXiaoActivity.this, HeXiaoSuccessActivity.class)
                        .putExtra("p_name", model.getP_name())
                        .putExtra("price", model.getPrice())
                        .putExtra("num", model.getNum())
                        .putExtra("coupon_price", model.getCoupon_price())
                        .putExtra("order", model.getOrder())
                        .putExtra("times", model.getTimes()));
            }

            @Override
            public void error(String error) {
                loadingActivity.cancelDialog();
                // The error string "-2" is taken as a login request; request code 102 is not
                // checked in this class's onActivityResult.
                if ("-2".equals(error)) {
                    startActivityForResult(LoginActivity.class, 102);
                } else {
                    showToast(error);
                }
            }
        });
    }

    /**
     * Path for a scanned code: the value is sent as given, with no empty check, because
     * onActivityResult has already picked it out of the scan text.
     */
    private void loadData(String code) {
        loadingActivity.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("code", code);
        Fragment5Network.orderHeXiao(this, params, new INetworkHelper<HeXiaoSuccessModel>() {
            @Override
            public void success(HeXiaoSuccessModel model) {
                loadingActivity.cancelDialog();
                startActivity(new Intent(OrderHeXiaoActivity.this, HeXiaoSuccessActivity.class)
                        .putExtra("p_name", model.getP_name())
                        .putExtra("price", model.getPrice())
                        .putExtra("num", model.getNum())
                        .putExtra("coupon_price", model.getCoupon_price())
                        .putExtra("order", model.getOrder())
                        .putExtra("times", model.getTimes()));
            }

            @Override
            public void error(String error) {
                loadingActivity.cancelDialog();
                if ("-2".equals(error)) {
                    startActivityForResult(LoginActivity.class, 102);
                } else {
                    showToast(error);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the request code and data are checked, not resultCode; a missing "result_type"
        // reads as -1 and is ignored, and only type 1 is used.
        if (requestCode == 1003 && data != null) {
            int resultType = data.getIntExtra("result_type", -1);
            if (resultType == 1) {
                String resultString = data.getStringExtra("result_string");
                // Only results containing "ticket" and a ':' with text after it are used. The text
                // after the first ':' is taken as the code, so "ticket:ABC" sends "ABC".
                if (resultString.contains("ticket") && resultString.split(":").length > 1) {
                    String[] ticketParts = resultString.split(":");
                    // Logs the extracted code at error level under the tag "resultString".
                    Log.e("resultString", ticketParts[1]);
                    loadData(ticketParts[1]);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_saoma:
                // Only an already granted camera permission is checked; without it the user just
                // gets a toast and no permission request is made.
                if (PermissionsUtil.hasPermission(this, Manifest.permission.CAMERA)) {
                    startActivityForResult(new Intent(this, ZXingMyActivity.class), 1003);
                } else {
                    showToast("请开启相机权限！");
                }
                break;
            case R.id.tv_sure:
                loadData();
                break;
            default:
                break;
        }
    }
}
