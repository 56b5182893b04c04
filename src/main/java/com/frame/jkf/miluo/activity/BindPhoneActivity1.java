/*
 * First of two steps for changing the bound phone. It shows the current number passed in as the
 * "phone" extra, requests a verification code for it, and checks the length of the entered code.
 * On confirm it forwards the old number and code to BindPhoneActivity2 and closes itself. A
 * successful code request starts a 60-second countdown on the code button, driven by a
 * java.util.Timer whose ticks are moved to the UI thread.
 */
package com.frame.jkf.miluo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.MemberNetwork;
import com.frame.jkf.miluo.util.loadingActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class BindPhoneActivity1 extends BaseActivity implements View.OnClickListener {

    private EditText et_verification_code;
    private TextView tv_oldphone;
    TextView tv_getcode;
    private Button btn_sure;

    //获取验证码按钮倒计时
    Timer timer;
    /**
     * Seconds left on the countdown; the tick that reaches 0 restores it to 60.
     */
    int timerNumber = 60;

    private String phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        setActivityTitle("绑定手机号");
        // Null when the extra is absent; the view then shows nothing and onClick's length check
        // rejects the empty number.
        phone = getIntent().getStringExtra("phone");
        initView();
        onClickListener();
    }

    private void initView() {
        tv_oldphone = findViewById(R.id.et_oldphone);
        tv_oldphone.setText(phone);
        et_verification_code = findViewById(R.id.et_verification_code);
        tv_getcode = findViewById(R.id.tv_getcode);
        btn_sure = findViewById(R.id.btn_sure);
    }

    private void onClickListener() {
        tv_getcode.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The number is read from the view on every click, so it is the value passed in, not
        // something the member typed.
        String phoneStr = tv_oldphone.getText().toString();
        String verificationCode = et_verification_code.getText().toString();
        switch (v.getId()) {
            case R.id.tv_getcode:
                // A number passes only with exactly 11 characters and a leading 1: "12345678901"
                // passes, while "2345678901" fails on both counts.
                if (phoneStr.length() != 11 || !phoneStr.startsWith("1")) {
                    showToast("请输入正确的手机号");
                    return;
                }
                getCode();
                break;
            case R.id.btn_sure:
                if (phoneStr.length() != 11 || !phoneStr.startsWith("1")) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // Only the length is checked here; step two sends the code on to the server as
                // "code".
                if (verificationCode.length() != 6) {
                    showToast("请输入正确的验证码");
                    return;
                }
                startActivity(new Intent(this,BindPhoneActivity2.class)
                        .putExtra("oldphone",phoneStr)
                        .putExtra("oldcode", verificationCode)
                        .addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT));
                // Finishing removes this step, so going back from step two does not return here;
                // step two hands its result to this step's caller.
                finish();
                break;
        }
    }

    private void getCode() {
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("phone", tv_oldphone.getText().toString());
        // Fixed code type sent with the request; step two sends the same value.
        map.put("type", "29657");     //验证码类型
        MemberNetwork.getVerification_code(this, map, new LINetworkHelper("getCode"));
    }


    class LINetworkHelper implements INetworkHelper<Object> {
        private String action;

        LINetworkHelper(String action) {
            this.action = action;
        }

        @Override
        public void success(Object o) {
            loadingActivity.cancelDialog();
            switch (action) {
                case "getCode":
                    showToast((String) o);
                    //获取验证码按钮倒计时
                    tv_getcode.setText(String.valueOf(timerNumber));
                    tv_getcode.setEnabled(false);
                    timer = new Timer();
                    // The first tick comes after one second and then every second. Each tick
                    // decrements on the timer thread and updates the text on the UI thread.
                    timer.schedule(new TimerTask() {
                        public void run() {
                            timerNumber--;
                            runOnUiThread(() -> {
                                tv_getcode.setText(String.valueOf(timerNumber));
                                // At 0 the button is re-enabled with its label, the count goes
                                // back to 60, and the timer is cancelled and dropped, so a new
                                // successful request creates a fresh one.
                                if (timerNumber == 0) {
                                    tv_getcode.setEnabled(true);
                                    tv_getcode.setText("获取验证码");
                                    timerNumber = 60;
                                    timer.cancel();
                                    timer.purge();
                                    timer = null;
                                }
                            });
                        }
                    }, 1000, 1000);
                    break;
            }
        }

        @Override
        public void error(String message) {
            // A failed code request starts no countdown, so the button stays enabled for another
            // try.
            showToast(message);
            loadingActivity.cancelDialog();
        }
    }
}
