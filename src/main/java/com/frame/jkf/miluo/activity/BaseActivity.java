/*
 * Base class for the app's screens. Each instance is pushed onto ScreenManager's stack in onCreate
 * and removed in finish. It also adds helpers for the title bar, for starting screens with extras
 * given as "key=value" strings, for reading extras, and for the login token taken from
 * FrameUtil.memberModel. onResume colors the status bar to match the title bar. The helpers need
 * the layout to contain tv_title, btn_right or titleBar.
 */
package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.ScreenManager;
import com.frame.jkf.miluo.util.FrameUtil;

/**
 * Activity基类
 */
@SuppressLint("Registered")
public class BaseActivity extends AppCompatActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This runs on every onCreate, including when the system rebuilds a screen, so each
        // instance is pushed once per creation.
        ScreenManager.getScreenManager().pushActivity(this);
    }

    protected void showToast(String text) {
        Toast.makeText(this, text, Toast.LENGTH_LONG).show();
    }

    /**
     * The layout must contain btn_right; otherwise findViewById returns null and setText throws.
     */
    protected void setRightButton(String text) {
        Button btn_right = findViewById(R.id.btn_right);
        btn_right.setText(text);
    }

    protected void setRightColor(int color) {
        Button btn_right = findViewById(R.id.btn_right);
        btn_right.setTextColor(getResources().getColor(color));
    }

    public void back(View view) {
        finish();
    }

    /**
     * Does nothing by default; subclasses override it to respond to the right button.
     */
    public void rightClick(View view) {
    }

    @Override
    public void finish() {
        // The instance is taken off the stack before super.finish, so the stack no longer lists a
        // screen that is finishing; a null stack is skipped.
        if (ScreenManager.activityStack != null) {
            if (ScreenManager.activityStack.contains(this)) {
                ScreenManager.activityStack.remove(this);
            }
        }
        super.finish();
    }

    protected void setActivityTitle(String text) {
        TextView tv_title = findViewById(R.id.tv_title);
        tv_title.setText(text);
    }

    public String getToken() {
        if (FrameUtil.memberModel != null) {
            return FrameUtil.memberModel.getToken();
        }
        return "";
    }

    /**
     * When no member is logged in, this opens LoginActivity and returns false, and the caller
     * should stop what it was doing.
     */
    protected boolean isLogined() {
        if (FrameUtil.memberModel == null) {
            startLogin();
            return false;
        }
        return true;
    }

    protected void startLogin() {
        startActivity(new Intent(this, LoginActivity.class));
    }

    protected void startActivity(Class<?> c) {
        startActivity(new Intent(this, c));
    }

    /**
     * 跳转页面
     */
    protected void startActivity(Class<?> c, String... str) {
        Intent intent = new Intent(this, c);
        for (String value : str) {
            String[] split = value.split("=");
            intent.putExtra(split[0], split[1]);
        }
        startActivity(intent);
    }

    /**
     * 跳转页面，并传值
     */
    protected void startActivity(Class<?> c, Bundle bundle) {
        startActivity(new Intent(this, c).putExtras(bundle));
    }

    protected void startActivityForResult(Class<?> c, int code) {
        startActivityForResult(new Intent(this, c), code);
    }

    protected void startActivityForResult(Class<?> c, Bundle bundle, int code) {
        startActivityForResult(new Intent(this, c).putExtras(bundle), code);
    }

    /**
     * Parses extras the same way as the varargs startActivity above, then waits for a result under
     * the given code.
     */
    protected void startActivityForResult(Class<?> c, int code, String... str) {
        Intent intent = new Intent(this, c);
        for (String value : str) {
            String[] split = value.split("=");
            intent.putExtra(split[0], split[1]);
        }
        startActivityForResult(intent, code);
    }

    /**
     * The launching Intent must carry extras, or getExtras returns null and this throws; a missing
     * key gives null here, 0 from getBundleParamsInt and false from getBundleParamsBoolean.
     */
    protected String getBundleParamsString(String str) {
        return getIntent().getExtras().getString(str);
    }

    protected int getBundleParamsInt(String str) {
        return getIntent().getExtras().getInt(str);
    }

    protected boolean getBundleParamsBoolean(String str) {
        return getIntent().getExtras().getBoolean(str);
    }

    @Override
    protected void onResume() {
        super.onResume();
        //取消半透明状态栏，由窗口绘制状态栏背景
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        try {
            // The status bar takes titleBar's background color; if titleBar is missing or its
            // background is not a ColorDrawable, the catch below turns the translucent status bar
            // back on instead.
            ColorDrawable colorDrawable = (ColorDrawable) findViewById(R.id.titleBar).getBackground();
            window.setStatusBarColor(colorDrawable.getColor());
            //设置状态栏图标及文字颜色变更
            if (getResources().getColor(R.color.white) == colorDrawable.getColor()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
                }
            }
        } catch (Exception e) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
    }
}
