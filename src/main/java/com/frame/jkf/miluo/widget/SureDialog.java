/*
 * Confirmation dialog with a title plus cancel and confirm text views from dialog_sure; it
 * attaches no listeners, so callers take both views through the accessors and set what each tap
 * does.
 */
package com.frame.jkf.miluo.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.frame.jkf.miluo.R;

public class SureDialog extends Dialog {

    private TextView tv_title;
    private TextView tv_cancle;
    private TextView tv_sure;

    public SureDialog(@NonNull Context context) {
        super(context, R.style.dialogstyle);

        setContentView(R.layout.dialog_sure);
        tv_title = findViewById(R.id.tv_title);
        tv_cancle = findViewById(R.id.tv_cancle);
        tv_sure = findViewById(R.id.tv_sure);

    }

    /**
     * Adds a String overload beside Dialog's title setters that writes into the layout's title
     * view.
     */
    public void setTitle(String title){
        tv_title.setText(title);
    }

    public TextView tv_cancle(){
        return tv_cancle;
    }

    public TextView tv_sure(){
        return tv_sure;
    }
}
