/*
 * A dialog that inflates a fixed layout and exposes only its close icon, so the caller can attach
 * a click listener.
 */
package com.frame.jkf.miluo.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.frame.jkf.miluo.R;

public class CouponFailDialog extends Dialog {
    private ImageView img_close;

    public CouponFailDialog(@NonNull Context context) {
        super(context, R.style.dialogstyle);
        setContentView(R.layout.dailog_couponfail);

        img_close = findViewById(R.id.img_close);
    }

    public ImageView img_close() {
        return img_close;
    }
}
