/*
 * The static methods keep at most one loading dialog showing, holding the current instance in a
 * static field. Each showDialog first dismisses any existing dialog, stores the message in a
 * static field and builds a new instance whose constructor reads that message; an empty message
 * falls back to a default text. cancelDialog dismisses and clears the instance and is also reached
 * from onStop and, in the timed variant, from a Handler message after the given delay.
 */
package com.frame.jkf.miluo.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.TextView;

import com.frame.jkf.miluo.R;

import java.util.Timer;
import java.util.TimerTask;

public class loadingActivity extends Dialog {

    private static loadingActivity dialog;
    /**
     * Passed from showDialog to the constructor through this static field, so it must be set
     * before each new instance is built.
     */
    private static String msg_show;
    private static TextView tv_loading;

    public loadingActivity(Context context) {
        super(context, R.style.dialogstyle);
        this.setContentView(R.layout.dialogloading);


        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值

        // The context is cast to Activity, so any other context type throws ClassCastException,
        // which showDialog catches and answers with cancelDialog. If getWidth returns 1080, the
        // width becomes (int) 918.0 = 918.
        p.width = (int) (DensityUtil.getWidth((Activity) context) * 0.85); // 宽度设置为屏幕的0.85

        getWindow().setAttributes(p);

        tv_loading = findViewById(R.id.tv_loading);
        if (FrameUtil.isEmpty(msg_show)) {
            msg_show = "正在加载……";
        }
        tv_loading.setText(msg_show);

    }

    @Override
    protected void onStop() {
        super.onStop();
        // Closing the dialog by any route, such as the back key, also clears the static reference
        // through cancelDialog.
        cancelDialog();
    }


    public static void showDialog(Context context) {
        try {
            if (dialog != null) {
                cancelDialog();
            }
            // 显示Dialog  
            msg_show = "";
            dialog = new loadingActivity(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        } catch (Exception e) {
            cancelDialog();
        }
    }

    public static void showDialog(Context context, String message) {
        try {
            if (dialog != null) {
                cancelDialog();
            }
            // 显示Dialog  
            msg_show = message;
            dialog = new loadingActivity(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();

        } catch (Exception e) {
            cancelDialog();
        }
    }

    /**
     * 显示自定义时间dialog，到时后自动关闭
     * @param context
     * @param message
     * @param time
     */
    public static void showDialog(Context context, String message, double time) {
        try {
            if (dialog != null) {
                cancelDialog();
            }
            // 显示Dialog  
            msg_show = message;
            dialog = new loadingActivity(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
            // The Timer thread must not touch views, so it only posts a message to hand, which
            // runs cancelDialog on hand's thread. time is in seconds: 1.5 gives a 1500 ms delay,
            // and the message closes whichever dialog is current when it fires.
            Timer timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    hand.sendEmptyMessage(1);

                }
            }, (long) (time * 1000));
        } catch (Exception e) {
            cancelDialog();
        }

    }

    /**
     * Created without a Looper argument, so it binds to the looper of the thread that initializes
     * this class; every message, whatever its what value, closes the dialog.
     */
    private static Handler hand = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            cancelDialog();
        }
    };

    public static void cancelDialog() {
        // Any exception from dismiss is swallowed, so callers never fail here.
        try { // 取消Dialog  
            if (dialog == null) {
                return;
            }
            dialog.dismiss();
            try {
                dialog.finalize();
            } catch (Throwable e) {
            }
            // With the reference cleared, the next showDialog skips its cancel step.
            dialog = null;
        } catch (Exception e) {

        }
    }
}
