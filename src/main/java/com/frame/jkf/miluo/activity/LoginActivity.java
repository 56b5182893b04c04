/*
 * Logs a user in by phone number and SMS code. "Get code" checks the number, requests a code, then
 * disables itself and counts down 60 seconds on a Timer. "Login" checks the number and code and
 * sends an optional invitation code. On success it stores the member globally and in shared
 * preferences, clears the token flag, sets the push alias to the user id and returns RESULT_OK.
 * Both requests share the LINetworkHelper class, told apart by an action string.
 */
package com.frame.jkf.miluo.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.MemberModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.MemberNetwork;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.SharePreferenceUtil;
import com.frame.jkf.miluo.util.loadingActivity;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class LoginActivity extends BaseActivity implements View.OnClickListener{
    private EditText et_moblie, et_verification_code, et_yaoqing;
    private TextView tv_xieyi;

    /**
     * Non-null only while a countdown runs; it is set to null when the countdown ends.
     */
    Timer timer;
    TextView tv_getcode;
    private Button btn_login;
    /**
     * Seconds left before a new code may be requested, reset to 60 when the countdown reaches 0.
     */
    int timerNumber = 60;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setActivityTitle("登录");
        // Opened from a notification, the app may not have passed MainActivity, which sets this up.
        FrameUtil.sharePreferenceUtil = new SharePreferenceUtil(this, FrameUtil.LOCALDATAFILENAME);
        initView();
        onClickListener();

    }


    private void initView() {
        et_moblie = findViewById(R.id.et_moblie);
        et_verification_code = findViewById(R.id.et_verification_code);
        tv_getcode = findViewById(R.id.tv_getcode);
        btn_login=findViewById(R.id.btn_login);
        et_yaoqing=findViewById(R.id.et_yaoqing);
        tv_xieyi=findViewById(R.id.tv_xieyi);
    }
    private void onClickListener() {
        tv_getcode.setOnClickListener(this);
        btn_login.setOnClickListener(this);
        tv_xieyi.setOnClickListener(this);



    }
    private void getCode() {
        // The dialog is cancelled by LINetworkHelper on both success and error.
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        map.put("phone", et_moblie.getText().toString());
        map.put("type", "29781");
        MemberNetwork.getVerification_code(this, map, new LINetworkHelper("getCode"));
    }
    private void login(){
        Map<String,String> map=new HashMap<>();
        map.put("username",et_moblie.getText().toString());
        map.put("code",et_verification_code.getText().toString());
        // The aid field is only added when the trimmed invitation text is non-empty, but the
        // untrimmed text is what gets sent.
        if(!FrameUtil.isEmpty(et_yaoqing.getText().toString().trim())){
            map.put("aid",et_yaoqing.getText().toString());
        }
        MemberNetwork.login(this,map,new LINetworkHelper("login"));
    }
    @Override
    public void onClick(View v) {
        String moblie = et_moblie.getText().toString();
        String yanzhengma = et_verification_code.getText().toString();

        switch (v.getId()) {
            case R.id.tv_getcode:
                // Only the length and first character are checked, so any 11-character text
                // starting with "1" passes.
                if (moblie.length() != 11||!moblie.startsWith("1")) {
                    showToast("请输入正确的手机号");
                } else {
                    getCode();
                }
                break;
            case R.id.btn_login:
                if (moblie.length() != 11||!moblie.startsWith("1")) {
                    showToast("请输入正确的手机号");
                } else if (yanzhengma.length()!=6) {
                    showToast("请输入正确的验证码");
                } else {
                    login();
                }

                break;
            case R.id.tv_xieyi:
                startActivity(new Intent(this, WebViewActivity.class).putExtra("title", "用户协议").putExtra("url", UrlManager.useragreement));
                break;
        }
    }
    /**
     * Typed on Object because the code request delivers a String message while login delivers a
     * MemberModel; the action chooses which cast applies.
     */
    class LINetworkHelper implements INetworkHelper<Object>{
        private String action;
        LINetworkHelper(String action){
            this.action=action;
        }
        @Override
        public void success(Object o) {
            loadingActivity.cancelDialog();
            switch (action){
                case "getCode":
                    showToast((String) o);
                    // The button shows 60 at once and is disabled, so the code cannot be requested
                    // again during the countdown.
                    tv_getcode.setText(String.valueOf(timerNumber));
                    tv_getcode.setEnabled(false);
                    timer = new Timer();
                    // Count down once per second until the code can be requested again
                    timer.schedule(new TimerTask() {
                                       @Override
                                       public void run() {
                                           // The count drops on the Timer thread and is shown on
                                           // the UI thread.
                                           timerNumber--;
                                           runOnUiThread(() -> {
                                               tv_getcode.setText(String.valueOf(timerNumber));
                                               // At zero the button is restored with its original
                                               // label and the Timer is shut down, so the next
                                               // request starts a fresh countdown from 60.
                                               if (timerNumber==0) {
                                                   tv_getcode.setEnabled(true);
                                                   tv_getcode.setText("获取验证码");
                                                   timerNumber = 60;
                                                   timer.cancel();
                                                   timer.purge();
                                                   timer = null;
                                               }
                                           });

                                       }
                                   }
                            , 1000, 1000);
                    break;
                case "login":
                    // The global member is set before it is saved, and the typed phone number is
                    // attached because it is written onto the model.
                    FrameUtil.memberModel= (MemberModel) o;
                    FrameUtil.memberModel.setPhone(et_moblie.getText().toString());
                    Log.e("personalCenter", "" + FrameUtil.sharePreferenceUtil.saveObjectData(FrameUtil.LOCALMEMBER, FrameUtil.memberModel));
                    FrameUtil.sharePreferenceUtil.saveBoolData(FrameUtil.ISCLEANTOKEN,false);
                    // The push alias is the member's user id, sent with sequence 0.
                    JPushInterface.setAlias( LoginActivity.this,0,FrameUtil.memberModel.getUserid());
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
            }

        }

        @Override
        public void error(String e) {
            showToast(e);
            loadingActivity.cancelDialog();
        }
    }

}
