/*
 * Shows a merchant sign-up intro. Its confirm button opens ApplyJoinActivity and closes this
 * screen, so going back from the application does not return here.
 */
package com.frame.jkf.miluo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;

import com.frame.jkf.miluo.R;

public class MerchantEntryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_entry);
        setActivityTitle("商家入驻");
        findViewById(R.id.btn_sure).setOnClickListener(v -> {
            startActivity(new Intent(this,ApplyJoinActivity.class));
            finish();
        });
    }
}
