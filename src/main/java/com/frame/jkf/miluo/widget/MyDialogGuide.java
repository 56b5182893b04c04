/*
 * Shows the dialog_guide layout in a window sized to the width and height DensityUtil reports for
 * the activity, with a translucent status bar; only its close button dismisses it.
 */
package com.frame.jkf.miluo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.util.DensityUtil;

import java.util.Objects;

public class MyDialogGuide extends Dialog {

    public MyDialogGuide(Context context) {
        super(context, R.style.DownDialogDialog);

        setContentView(R.layout.dialog_guide);

        Objects.requireNonNull(this.getWindow()).addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //设置宽高
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
        // The cast requires an Activity context; any other Context throws ClassCastException here.
        lp.width = DensityUtil.getWidth((Activity) context);
        lp.height = DensityUtil.getHeight((Activity) context);
        this.getWindow().setAttributes(lp);

        ImageButton ib_guide_close = findViewById(R.id.ib_guide_close);

        ib_guide_close.setOnClickListener(v -> dismiss());
    }

    @Override
    public void show() {
        // Turned off on every show, so the back key cannot cancel the guide.
        this.setCancelable(false);
        super.show();
    }
}
