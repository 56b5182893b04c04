/*
 * A coupon popup dialog that inflates its layout and exposes two text views and a close icon so
 * the caller can fill them and attach listeners.
 */
package com.frame.jkf.miluo.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.jkf.miluo.R;

public class CouponDialog extends Dialog {
    private TextView tv_money,tv_need;
    private ImageView img_close;

    public CouponDialog(@NonNull Context context) {
        super(context,R.style.dialogstyle);
        setContentView(R.layout.dialog_coupon);
        // Views are looked up once here; the accessors return these cached references.
        tv_money = findViewById(R.id.tv_money);
        tv_need=findViewById(R.id.tv_need);
        img_close = findViewById(R.id.img_close);
    }

    public TextView tv_money(){
        return tv_money;
    }

    public TextView tv_need(){
        return tv_need;
    }
    public ImageView img_close() {return img_close;}
}
