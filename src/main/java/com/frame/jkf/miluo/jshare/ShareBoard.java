/*
 * Builds and shows a bottom dialog of share platforms. Callers make SnsPlatform entries with
 * createSnsPlatform, add them in order with addPlatform, set a ShareBoardlistener, then call show.
 * show lays out one equal-width icon-and-label item per platform; a tap dismisses the dialog
 * before passing the platform and its keyword to the listener.
 */
package com.frame.jkf.miluo.jshare;

import android.app.Activity;
import android.app.Dialog;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.jkf.miluo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 底部分享面板：每个平台一个按钮（图标和文字按资源名查找），点击回调平台名
 */
public class ShareBoard {
    /**
     * Sets the display order; duplicates are kept.
     */
    private final List<SnsPlatform> platforms = new ArrayList<>();
    private ShareBoardlistener listener;

    /**
     * The activity is not stored; show takes its own.
     */
    public ShareBoard(Activity activity) {
    }

    /**
     * platformName becomes mKeyword, which the click callback passes as its second argument.
     */
    public static SnsPlatform createSnsPlatform(String showWord, String platformName, String icon, String grayIcon, int index) {
        SnsPlatform platform = new SnsPlatform();
        platform.mShowWord = showWord;
        platform.mKeyword = platformName;
        platform.mIcon = icon;
        platform.mGrayIcon = grayIcon;
        platform.mIndex = index;
        return platform;
    }

    public void addPlatform(SnsPlatform platform) {
        platforms.add(platform);
    }

    public void setShareboardclickCallback(ShareBoardlistener listener) {
        this.listener = listener;
    }

    public void show(Activity activity) {
        Dialog dialog = new Dialog(activity, R.style.BottomDialog);
        LinearLayout board = new LinearLayout(activity);
        board.setBackgroundColor(activity.getResources().getColor(R.color.white));
        Resources res = activity.getResources();
        String pkg = activity.getPackageName();
        for (SnsPlatform platform : platforms) {
            LinearLayout item = new LinearLayout(activity);
            item.setOrientation(LinearLayout.VERTICAL);
            item.setGravity(Gravity.CENTER);
            ImageView icon = new ImageView(activity);
            // getIdentifier returns 0 when no mipmap has the name in mIcon.
            icon.setImageResource(res.getIdentifier(platform.mIcon, "mipmap", pkg));
            item.addView(icon);
            TextView word = new TextView(activity);
            int wordId = res.getIdentifier(platform.mShowWord, "string", pkg);
            // mShowWord is first tried as a string resource name; if there is none (id 0), the raw
            // text is shown.
            word.setText(wordId != 0 ? res.getString(wordId) : platform.mShowWord);
            item.addView(word);
            item.setOnClickListener(v -> {
                dialog.dismiss();
                if (listener != null) {
                    listener.onclick(platform, platform.mKeyword);
                }
            });
            // Zero width with weight 1 splits the row evenly: four platforms each take a quarter.
            board.addView(item, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
        dialog.setContentView(board);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        // Full screen width, pinned to the bottom.
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.gravity = Gravity.BOTTOM;
        window.setAttributes(lp);
        dialog.show();
    }
}
