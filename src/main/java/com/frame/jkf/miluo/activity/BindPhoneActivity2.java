/*
 * Second step of changing the bound phone. It takes the old number's code from the "oldcode" extra
 * and lets the member request a code for a new number. It then sends the token, old code, new
 * number and new code in one request. A successful code request starts the same 60-second
 * countdown used in the first step. After a successful bind, the new number is written into the
 * shared member model and saved locally before the screen closes.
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

public class BindPhoneActivity2 extends BaseActivity implements View.OnClickListener {

    private EditText et_newphone, et_newcode;
    TextView tv_getcode;
    private Button btn_sure;

    //获取验证码按钮倒计时
    Timer timer;
    int timerNumber = 60;

    /**
     * Code entered in the first step. bindPhone sends it as "code" without checking it again here.
     */
    private String oldcode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone2);
        setActivityTitle("绑定手机号");
        oldcode = getIntent().getStringExtra("oldcode");
        initView();
        onClickListener();
    }

    private void initView() {
        et_newphone = findViewById(R.id.et_newphone);
        et_newcode = findViewById(R.id.et_newcode);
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
        // The code goes to whatever number is in the new-phone field, which onClick has just
        // validated.
        map.put("phone", et_newphone.getText().toString());
        map.put("type", "29657");     //验证码类型
        MemberNetwork.getVerification_code(this, map, new LINetworkHelper("getCode"));
    }

    private void bindPhone(){
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("code", oldcode);
        // The new number and code are read from the fields at send time, right after onClick's
        // format checks.
        map.put("newphone", et_newphone.getText().toString());
        map.put("newcode", et_newcode.getText().toString());
        Fragment5Network.bindPhone(this, map, new LINetworkHelper("bindPhone"));
    }


    @Override
    public void onClick(View v) {
        // Both values are read before the switch, so they reflect the fields at the moment of the
        // click.
        String newPhone = et_newphone.getText().toString();
        String newCode = et_newcode.getText().toString();
        switch (v.getId()) {
            case R.id.tv_getcode:
                // Same rule as the first step: exactly 11 characters starting with 1.
                if (newPhone.length() != 11 || !newPhone.startsWith("1")) {
                    showToast("请输入正确的手机号");
                    return;
                }
                getCode();
                break;
            case R.id.btn_sure:
                if (newPhone.length() != 11 || !newPhone.startsWith("1")) {
                    showToast("请输入正确的手机号");
                    return;
                }
                // Only a length of 6 is checked before sending.
                if (newCode.length() != 6) {
                    showToast("请输入正确的验证码");
                    return;
                }
                bindPhone();
                break;
        }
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
                    // Ticks start after one second and repeat each second. The decrement runs on
                    // the timer thread and the view update on the UI thread.
                    timer.schedule(new TimerTask() {
                        public void run() {
                            timerNumber--;
                            runOnUiThread(() -> {
                                tv_getcode.setText(String.valueOf(timerNumber));
                                // Reaching 0 re-enables the button, restores 60, and cancels and
                                // clears the timer so a later request builds a new one.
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
                case "bindPhone":
                    showToast((String) o);
                    // On success the member keeps and saves the new phone, the server's message is
                    // shown and the screen closes without setting a result code.
                    FrameUtil.memberModel.setPhone(et_newphone.getText().toString());
                    // The whole member model is saved under FrameUtil.LOCALMEMBER, so the stored
                    // copy holds the new number.
                    FrameUtil.sharePreferenceUtil.saveObjectData(FrameUtil.LOCALMEMBER, FrameUtil.memberModel);
                    finish();
                    break;
            }
        }

        @Override
        public void error(String message) {
            showToast(message);
            loadingActivity.cancelDialog();
        }
    }
}
