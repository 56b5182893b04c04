/*
 * A bottom-sheet payment chooser dialog: the constructor inflates the layout, stretches the window
 * to full width at the bottom of the screen and caches each child view it later exposes. It holds
 * no payment logic; callers fetch the views through the accessor methods to fill in amounts and
 * attach click handlers.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.jkf.miluo.R;

public class ChoosePayDialog extends Dialog {
    private TextView tv_money, tv_juhui, tv_daijinquan, tv_wuyouhui;
    private LinearLayout ll_weixin, ll_zhifubao, ll_paymoney, ll_choosepay;
    private ImageView img_wexin, img_zhifubao, img_close;
    private Button btn_sure;

    public ChoosePayDialog(@NonNull Context context) {
        super(context, R.style.BottomDialog);
        setContentView(R.layout.dialog_choosepay);
        Window dialogWindow = this.getWindow();
        // Clearing the decor view's padding, together with MATCH_PARENT width below, lets the
        // content reach both screen edges.
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值

        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        // BOTTOM anchors the window to the bottom of the screen, centred horizontally.
        lp.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        dialogWindow.setAttributes(lp);

        // Each lookup must match an id in dialog_choosepay; a missing id leaves the field null and
        // its accessor then returns null.
        img_close = findViewById(R.id.img_close);
        tv_money = findViewById(R.id.tv_money);
        ll_weixin = findViewById(R.id.ll_weixin);
        ll_zhifubao = findViewById(R.id.ll_zhifubao);
        img_wexin = findViewById(R.id.img_wexin);
        img_zhifubao = findViewById(R.id.img_zhifubao);
        btn_sure = findViewById(R.id.btn_sure);
        ll_paymoney = findViewById(R.id.ll_paymoney);
        ll_choosepay = findViewById(R.id.ll_choosepay);
        tv_juhui = findViewById(R.id.tv_juhui);
        tv_daijinquan = findViewById(R.id.tv_daijinquan);
        tv_wuyouhui = findViewById(R.id.tv_wuyouhui);
    }

    public TextView tv_money() {
        return tv_money;
    }

    public LinearLayout ll_weixin() {
        return ll_weixin;
    }

    public LinearLayout ll_zhifubao() {
        return ll_zhifubao;
    }

    public ImageView img_wexin() {
        return img_wexin;
    }

    public ImageView img_zhifubao() {
        return img_zhifubao;
    }

    /**
     * Declared as TextView although the field is a Button; Button extends TextView, so callers can
     * still set text and listeners.
     */
    public TextView btn_sure() {
        return btn_sure;
    }

    public ImageView img_close() {
        return img_close;
    }

    public LinearLayout ll_paymoney() {
        return ll_paymoney;
    }

    public LinearLayout ll_choosepay() {
        return ll_choosepay;
    }

    public TextView tv_juhui() {
        return tv_juhui;
    }

    public TextView tv_daijinquan() {
        return tv_daijinquan;
    }

    public TextView tv_wuyouhui() {
        return tv_wuyouhui;
    }
}
