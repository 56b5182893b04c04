/*
 * Hosts the zxing library's capture fragment in fl_my_container and returns its outcome to the
 * caller through setResult, then finishes. Both outcomes report RESULT_OK, and the caller tells
 * them apart by "result_type". A value of 1 comes with the decoded text in "result_string"; a
 * value of 2 comes with an empty string.
 */
package com.frame.jkf.miluo.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.frame.jkf.miluo.R;
import com.uuzuche.lib_zxing.activity.CaptureFragment;
import com.uuzuche.lib_zxing.activity.CodeUtils;

public class ZXingMyActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zxing);
        setActivityTitle("扫描二维码");
        CaptureFragment captureFragment = new CaptureFragment();
        // The callback is attached before the fragment is committed, so the first analysis already
        // reports here.
        captureFragment.setAnalyzeCallback(analyzeCallback);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_container, captureFragment).commit();
    }
    /**
     * A field initializer runs at construction, so this callback exists before onCreate hands it
     * to the fragment.
     */
    CodeUtils.AnalyzeCallback analyzeCallback = new CodeUtils.AnalyzeCallback() {
        @Override
        public void onAnalyzeSuccess(Bitmap mBitmap, String result) {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result_type",1);
            resultIntent.putExtra("result_string",result);
            setResult(RESULT_OK, resultIntent);
            finish();
        }

        @Override
        public void onAnalyzeFailed() {
            Intent resultIntent = new Intent();
            resultIntent.putExtra("result_type",2);
            resultIntent.putExtra("result_string","");
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    };
}
