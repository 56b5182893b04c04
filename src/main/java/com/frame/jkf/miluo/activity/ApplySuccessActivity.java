/*
 * Confirmation screen shown after a successful shop application; its only button finishes it,
 * which returns to the screen below it, since the form has already finished.
 */
package com.frame.jkf.miluo.activity;

import android.os.Bundle;
import android.widget.Button;

import com.frame.jkf.miluo.R;

/**
 * 申请入驻成功
 */
public class ApplySuccessActivity extends BaseActivity {

    private Button btn_login;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_success);
        setActivityTitle("申请成功");

        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(v -> finish());
    }

}
