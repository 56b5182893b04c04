/*
 * Builds a dialog that spans the full width and sits at the bottom of the screen. It inflates
 * dialog_choose and looks up its three text views, which callers fill in and give click listeners
 * through the getters.
 */
package com.frame.jkf.miluo.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.frame.jkf.miluo.R;

/**
 * 底部三选一对话框，文字和点击由调用方设置
 */
public class ChooseDialog extends Dialog {
    private TextView tv1, tv2, tv3;

    public ChooseDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_choose);
        Window dialogWindow = this.getWindow();
        // Window attributes are changed after setContentView, and setAttributes must be called for
        // the full width and bottom gravity to take effect.
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(lp);
        tv1 = findViewById(R.id.tv1);
        tv2 = findViewById(R.id.tv2);
        tv3 = findViewById(R.id.tv3);
    }

    public TextView getTv1() {
        return tv1;
    }

    public TextView getTv2() {
        return tv2;
    }

    public TextView getTv3() {
        return tv3;
    }
}
