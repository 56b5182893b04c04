/*
 * Inflates dialog_pay into a full-width dialog anchored to the bottom of the screen and looks up
 * three amount text views, a close image and a confirm button. Each view is returned by a method
 * named after it, so the caller sets the amounts and attaches both click handlers; the dialog
 * wires nothing itself.
 */
package com.frame.jkf.miluo.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.jkf.miluo.R;

/**
 * 充值确认对话框：到账金额、支付金额、赠送金额
 */
public class PayDialog extends Dialog {
    private TextView tv_money1, tv_money2, tv_money3;
    private ImageView img_close;
    private Button btn_sure;

    public PayDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_pay);
        Window dialogWindow = this.getWindow();
        // Attributes are changed after setContentView and written back with setAttributes, which
        // is needed for the full width and bottom placement to apply.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(lp);
        tv_money1 = findViewById(R.id.tv_money1);
        tv_money2 = findViewById(R.id.tv_money2);
        tv_money3 = findViewById(R.id.tv_money3);
        img_close = findViewById(R.id.img_close);
        btn_sure = findViewById(R.id.btn_sure);
    }

    public TextView tv_money1() {
        return tv_money1;
    }

    public TextView tv_money2() {
        return tv_money2;
    }

    public TextView tv_money3() {
        return tv_money3;
    }

    public ImageView img_close() {
        return img_close;
    }

    public Button btn_sure() {
        return btn_sure;
    }
}
