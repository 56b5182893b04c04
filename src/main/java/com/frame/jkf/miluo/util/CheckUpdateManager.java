/*
 * Compares the server's Android version code from a Ver with the installed versionCode. When the
 * server's code is higher, it shows an update dialog that cannot be cancelled, whose confirm
 * button opens a download dialog for UrlManager.appupdata. A single instance lives in a static
 * field, and each getUpdateManager call replaces its context, so dialogs and toasts use the most
 * recent caller's context. checkUpdate stores the Ver and runs the comparison: the one-argument
 * form stays silent when the app is current, and the two-argument form shows a toast.
 */
package com.frame.jkf.miluo.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.view.View;
import android.widget.Toast;

import com.frame.jkf.miluo.model.Ver;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.widget.DownloadDialog;
import com.frame.jkf.miluo.widget.UpdateDialog;

/**
 * 检查更新管理器
 */
public class CheckUpdateManager {

    private Context context;
    private static CheckUpdateManager updateManager;

    /**
     * contrast sets this to true whenever an update is found. When true, the close icon is hidden,
     * which together with setCancelable(false) leaves confirming as the only way out of the
     * dialog.
     */
    public boolean isConstraint = false;       //是否需要强制更新

    private String updateContent;
    private String version_name;
    private Ver ver;
    private int serverVersion;
    private int localVersion;

    private UpdateDialog ud;

    private String downUrl = UrlManager.appupdata;

    private CheckUpdateManager(Context context) {
        this.context = context;
        localVersion = getLocalVersion();
    }

    public static CheckUpdateManager getUpdateManager(Context context) {
        if (updateManager == null) {
            // The constructor reads the local version code using the first context it receives.
            updateManager = new CheckUpdateManager(context);
        } else {
            CheckUpdateManager.updateManager.context = context;
        }
        return updateManager;
    }

    /**
     * 检测是否更新
     */
    public void checkUpdate(Ver ver) {
        this.ver = ver;
        contrast(false);
    }

    public void checkUpdate(Ver ver, boolean b) {
        this.ver = ver;
        contrast(true);
    }


    /**
     * Reads versionCode from this app's own package. On NameNotFoundException it returns 99999, so
     * a server code at or below 99999 shows no dialog.
     */
    private int getLocalVersion() {
        try {
            PackageManager packageManager = context.getPackageManager();
            PackageInfo packageInfo = packageManager.getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return 99999;
    }

    /**
     * 显示更新对话框.
     */
    private void showDialog() {
        ud = new UpdateDialog(context);
        ud.setContent(updateContent);
        ud.setCanceledOnTouchOutside(false);
        ud.setCancelable(false);
        //确认更新，开始下载
        ud.setBtnConfirm().setOnClickListener(view -> {
            ud.dismiss();

            DownloadDialog dialog = new DownloadDialog(context);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.setTitle("v" + version_name + "版本更新中…");
            dialog.show(downUrl);
        });
        if (isConstraint) {
            ud.getImgCancel().setVisibility(View.INVISIBLE);
        } else {
            ud.getImgCancel().setVisibility(View.VISIBLE);
            ud.getImgCancel()
                    .setOnClickListener(view -> ud.dismiss());
        }
        ud.show();
    }

    private void contrast(boolean showLatest) {
        // A non-numeric android_ver makes Integer.parseInt throw NumberFormatException, and
        // nothing here catches it. localVersion is re-read on each call with the current context.
        serverVersion = Integer.parseInt(ver.getAndroid_ver());
        localVersion = getLocalVersion();
        if (serverVersion > localVersion) {
            updateContent = ver.getVer_content();
            // The title reuses the same android_ver text, so "12" gives "v12版本更新中…".
            version_name = ver.getAndroid_ver();
            isConstraint = true;
            showDialog();
        } else if(showLatest) {
            Toast.makeText(context, "已是最新版本", Toast.LENGTH_LONG).show();
        }
    }

    private class CMINetworkHelper implements INetworkHelper<Ver> {
        private boolean isShow;

        public CMINetworkHelper(boolean b) {
            isShow = b;
        }

        @SuppressLint("ShowToast")
        @Override
        public void success(Ver ver) {
            // 比较版本
            serverVersion = FrameUtil.parseInt(ver.getAndroid_ver());
            contrast(isShow);
        }

        @SuppressLint("ShowToast")
        @Override
        public void error(String msg) {
            // Shows the error message as a long toast on the current context.
            Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
        }

    }


}
