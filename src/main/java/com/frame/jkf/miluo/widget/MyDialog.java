/*
 * Full-width dialog pinned to the bottom of the screen that hosts a PayKeyBoard from its layout
 * and forwards a key listener to it.
 */
package com.frame.jkf.miluo.widget;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.WindowManager;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.util.DensityUtil;

/**
 * 底部弹出的支付键盘dialog
 */
public class MyDialog extends Dialog {

    /**
     * dialog 初始化
     * @param context
     */
    public MyDialog(Context context) {
        super(context, R.style.DownDialogDialog);
        setContentView(R.layout.mydialog_keyboard);

        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

        // The context must be an Activity because of this cast; the width is the full value
        // returned by DensityUtil.getWidth.
        p.width = DensityUtil.getWidth((Activity) context); // 宽度设置为屏幕宽度
        p.gravity= Gravity.BOTTOM;
        getWindow().setAttributes(p);

    }

    @Override
    public void show() {
        super.show();

    }

    //键盘监听
    public void setKeyBoardListener(PayKeyBoard.KeyBoardListener listener){
        // The keyboard comes from mydialog_keyboard, set in the constructor; findViewById returns
        // null if that layout has no paykeyboard1.
        PayKeyBoard keyBoard= findViewById(R.id.paykeyboard1);
        keyBoard.setKeyBoardListener(listener);

    }



}
