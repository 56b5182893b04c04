/*
 * Shows one image taken from the path extra, loaded by BitmapManager.getImageByPath with 720.0 and
 * 1280.0 as arguments. The right button, labelled delete, removes nothing here: it returns the
 * same path and closes the screen.
 */
package com.frame.jkf.miluo.diaryphoto;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.BaseActivity;
import com.frame.jkf.miluo.util.BitmapManager;

/**
 * 展示大图的页面
 */
public class ShowBigPhotoActivity extends BaseActivity {

    private ImageView iv_showbig_bigImage;
    private String path;

    @Override
    public void rightClick(View view) {
        Intent data = new Intent();
        data.putExtra("path", path);
        // Result code 25, not RESULT_OK, marks this result for the caller.
        setResult(25, data);
        finish();
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_show_bigphoto);

        setActivityTitle("图片详情");
        setRightButton("删除");


        path = getIntent().getStringExtra("path");
        iv_showbig_bigImage = findViewById(R.id.iv_showbig_bigImage);
        iv_showbig_bigImage.setImageBitmap(BitmapManager.getImageByPath(path, 720.0, 1280.0));
    }

}
