/*
 * Update prompt dialog built from dialog_update, with a confirm button, a cancel image and a
 * content text; callers fetch the button and image to attach their own handlers and fill the text
 * through setContent.
 */
package com.frame.jkf.miluo.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.frame.jkf.miluo.R;

/**
 * 自定义Dialog
 */
public class UpdateDialog extends Dialog {

    /**
     * Button对象
     */
    private Button btn_confirm;

    private ImageView img_updatecancel;

    public UpdateDialog(Context context) {
        super(context, R.style.UpdateDialog);//此处调用了自定义的样式
        setContentView(R.layout.dialog_update);
        // Needs setContentView to have run, so the window exists when the animation is set.
        this.getWindow().setWindowAnimations(R.style.bottom_menu);//添加动画
        btn_confirm = findViewById(R.id.btn_confirm);
        img_updatecancel = findViewById(R.id.img_updatecancel);
    }
    /**
     * 对外提供Button对象
     */
    public Button setBtnConfirm() {
        // Marks the button selected before handing it out, so selected-state styling applies.
        btn_confirm.setSelected(true);
        return btn_confirm;
    }
    public ImageView getImgCancel(){
        return img_updatecancel;
    }



    public void setContent(CharSequence s){
        // The content view is looked up on each call rather than stored.
        TextView content = findViewById(R.id.tv_updatecontent);
        content.setText(s);
    }
}
