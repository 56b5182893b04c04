/*
 * Collects a real name and an Alipay account, checks that neither is empty after trimming, and
 * sends both with the login token to the server. The helper closes the loading dialog in both
 * outcomes. On success the server's message is shown and the screen closes with RESULT_OK; on
 * error the message is shown and the screen stays open for another try.
 */
package com.frame.jkf.miluo.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;

import java.util.HashMap;
import java.util.Map;

public class BindAlipayActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_realname,et_alipayid;
    private Button btn_sure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_alipay);
        setActivityTitle("绑定支付宝账号");
        initView();
        onClickListener();
    }

    private void initView() {
        et_realname = findViewById(R.id.et_realname);
        et_alipayid = findViewById(R.id.et_alipayid);
        btn_sure = findViewById(R.id.btn_sure);
    }

    private void onClickListener() {
        btn_sure.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_sure:
                // Both fields are checked and sent trimmed.
                String name = et_realname.getText().toString().trim();
                String alipayId = et_alipayid.getText().toString().trim();
                // The fields are checked in order, so only the first empty one is reported and
                // nothing is sent.
                if (FrameUtil.isEmpty(name)) {
                    showToast("请输入真实姓名！");
                    return;
                }
                if (FrameUtil.isEmpty(alipayId)) {
                    showToast("请输入您的支付宝账号！");
                    return;
                }
                bindAlipay();
                break;
        }
    }

    private void bindAlipay() {
        loadingActivity.showDialog(this);
        Map<String, String> map = new HashMap<>();
        // The text is read again from the fields rather than passed in. It matches what onClick
        // just checked because both trim the same way.
        map.put("alipay_name", et_realname.getText().toString().trim());
        map.put("alipay_card", et_alipayid.getText().toString().trim());
        map.put("token", getToken());
        // The "bindAlipay" action routes the reply to the branch that shows it and closes the
        // screen.
        Fragment5Network.bindAlipay(this, map, new LINetworkHelper("bindAlipay"));
    }

    private class LINetworkHelper implements INetworkHelper<Object> {
        private String action;

        LINetworkHelper(String action) {
            this.action = action;
        }

        @Override
        public void success(Object o) {
            loadingActivity.cancelDialog();
            switch (action) {
                case "bindAlipay":
                    // The success reply is cast to String and shown as is.
                    showToast((String) o);
                    setResult(RESULT_OK);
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
