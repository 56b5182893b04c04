/*
 * Sets the payment password after SMS verification. Tapping tv_getcode checks the displayed phone,
 * and getCode then requests a code; when that succeeds, LINetworkHelper disables the button and
 * runs a 60-second countdown held in timer and timerNumber. Tapping btn_sure runs resetPassWord,
 * which checks the code and both password fields before sending the code, token and new password.
 * Each request shows the loading dialog, and its LINetworkHelper closes it on success or error,
 * picking its branch by the action string it was given.
 */
package com.frame.jkf.miluo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.MemberNetwork;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class ModifyPaypassActivity extends BaseActivity implements View.OnClickListener{

    private TextView tv_phone;
    private EditText et_code;
    private EditText et_pass, et_pass2;
    TextView tv_getcode;
    private Button btn_sure;
    private String phone;

    /**
     * Countdown timer for the resend button; it is created only after a code request succeeds, and
     * it is cancelled and set back to null when the count reaches 0.
     */
    Timer timer;
    /**
     * Seconds left before another code can be requested; the timer task counts it down, and the
     * UI-thread block resets it to 60 at zero.
     */
    int timerNumber = 60;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_paypass);
        setActivityTitle("设置支付密码");
        // The bound phone comes from SafeActivity's "phone" extra and is only displayed, so the
        // phone checks below test that value.
        phone = getIntent().getStringExtra("phone");
        initView();
        onClickListener();
    }

    private void initView() {
        tv_phone = findViewById(R.id.et_phone);
        tv_phone.setText(phone);
        et_code = findViewById(R.id.et_code);
        et_pass = findViewById(R.id.et_pass);
        et_pass2 = findViewById(R.id.et_pass2);
        tv_getcode = findViewById(R.id.tv_getcode);
        btn_sure = findViewById(R.id.btn_sure);
    }

    private void onClickListener() {
        tv_getcode.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
    }

    private void getCode() {
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("phone", tv_phone.getText().toString());
        // The same fixed "type" value goes with every code request from this screen.
        map.put("type", "29656");
        // The action tag "getCode" makes success() start the countdown instead of closing the
        // screen.
        MemberNetwork.getVerification_code(ModifyPaypassActivity.this, map, new LINetworkHelper("getCode"));
    }
    //支付密码

    private void resetPassWord() {
        String phoneNum = tv_phone.getText().toString().trim();
        // Phone rule after trimming: exactly 11 characters, starting with "1"; a 10-character
        // value goes to the else-branch toast.
        if (phoneNum.length() == 11 && phoneNum.startsWith("1")) {
            String code = et_code.getText().toString().trim();
            // Only the length is checked, so any six characters pass: "12345" is rejected and
            // "123456" goes on.
            if (code.length() != 6) {
                showToast("请输入六位数字验证码");
                return;
            }
            String pass = et_pass.getText().toString().trim();
            // The trimmed length must be at least 6: "abc12" (5) is rejected and "abc123" (6)
            // passes.
            if (pass.length() < 6) {
                showToast("请输入6位以上密码");
                return;
            }
            String pass2 = et_pass2.getText().toString().trim();
            // Both values are trimmed before the compare, so trailing spaces in either field do
            // not cause a mismatch.
            if (!pass.equals(pass2)) {
                showToast("两次输入密码不一致");
                return;
            }
            loadingActivity.showDialog(this);
            Map<String, String> map = new HashMap<>();
            map.put("code", et_code.getText().toString());
            map.put("token", getToken());
            map.put("newpass", pass);
            // On success, the "modifypassword" branch returns RESULT_OK and closes the screen.
            Fragment5Network.modifypaypass(this, map, new LINetworkHelper("modifypassword"));
        } else {
            showToast("请输入正确的手机号");
        }
    }

    @Override
    public void onClick(View view) {
        String phoneNum = tv_phone.getText().toString();
        String code = et_code.getText().toString();
        switch (view.getId()) {

            case R.id.tv_getcode:
                // Same phone rule as resetPassWord, but on the untrimmed text, so leading or
                // trailing spaces fail here.
                if (phoneNum.length() != 11 || !phoneNum.startsWith("1")) {
                    showToast("请输入正确的手机号");
                    return;
                }
                getCode();
                break;

            case R.id.btn_sure:
                resetPassWord();
                break;
        }
    }

    /**
     * Callback shared by both requests; action decides what success() does, and error() handles
     * both the same way.
     */
    class LINetworkHelper implements INetworkHelper<Object>{

        private String action;
        LINetworkHelper(String action) {
            this.action = action;
        }

        @Override
        public void success(Object result) {
            loadingActivity.cancelDialog();
            switch (action) {
                case "getCode":
                    // The server result is cast to String and shown as a toast.
                    showToast((String) result);
                    // Shows 60 and disables the button at once, before the first tick one second
                    // later.
                    tv_getcode.setText(String.valueOf(timerNumber));
                    tv_getcode.setEnabled(false);
                    timer = new Timer();
                    // First run after 1000 ms, then every 1000 ms, so the label goes 60, 59, … 0
                    // over about 60 seconds.
                    timer.schedule(new TimerTask() {

                        @Override
                        public void run() {
                            // Decremented on the Timer's background thread; view changes are
                            // posted to the UI thread below.
                            timerNumber--;
                            runOnUiThread(() -> {
                                tv_getcode.setText(String.valueOf(timerNumber));
                                // At 0 the button is re-enabled, its label restored, the count
                                // reset to 60 for the next request, and the timer stopped and
                                // dropped.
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
                case "modifypassword":
                    showToast((String) result);
                    // Tells a caller that started this screen for a result that the password was
                    // set.
                    setResult(RESULT_OK);
                    finish();
                    break;
            }
        }

        @Override
        public void error(String errorMsg) {
            // A failed request starts no countdown, so tv_getcode stays enabled and another code
            // can be requested right away.
            showToast(errorMsg);
            loadingActivity.cancelDialog();
        }
    }
}
