/*
 * Downloads a package file over HTTP on a background thread, shows percentage progress and hands
 * the finished file to the system installer. show(url) displays the dialog and starts a thread
 * running downLoad, which writes the response to a fixed file name under external storage, or the
 * data directory, and posts messages 1, 2 or 3 to handler for progress, completion or failure.
 * handler runs on the thread that built the dialog and applies those results to the views;
 * completion calls installApk, which launches the installer and then ends the process.
 */
package com.frame.jkf.miluo.widget;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.util.DensityUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadDialog extends Dialog {

    /**
     * Starts empty and has the storage root prefixed in downLoad; installApk reads the same field
     * to find the written file.
     */
    private String download_path = "";

    private Button btnConfirm, btnOther;
    private Button btnCancel;

    public TextView tv_toptitle;
    private TextView tv_progress;

    private ProgressBar progress_bar1;
    /**
     * Shared by every instance and not reset in this class; a progress message is sent only when
     * the new percentage exceeds it.
     */
    public static int loading_process = 0;
    private Context context;

    private View d_view_zhan1, d_view_zhan2;

    public DownloadDialog(Context context) {
        super(context, R.style.DownDialogDialog);
        setContentView(R.layout.dialog_download);

        this.context = context;

        tv_toptitle = findViewById(R.id.tv_toptitle);
        tv_progress = findViewById(R.id.tv_progress);
        progress_bar1 = findViewById(R.id.progress_bar1);
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参数值
        // The context must be an Activity because of this cast; if getWidth returns 1080, the
        // window becomes (int) 810.0 = 810 wide.
        p.width = (int) (DensityUtil.getWidth((Activity) context) * 0.75); // 宽度设置为屏幕的0.75
        getWindow().setAttributes(p);

    }

    /**
     * 修改标题
     *
     * @param title
     */
    @Override
    public void setTitle(CharSequence title) {
        // Updates the layout's own title view as well as the window title kept by super.
        tv_toptitle.setText(title);
        super.setTitle(title);
    }

    public void show(final String tempURL) {
        super.show();
        // Network I/O is not allowed on the main thread, so the download runs on a new thread and
        // reports back only through handler messages.
        new Thread(new Runnable() {
            @Override
            public void run() {
                downLoad(tempURL);
            }
        }).start();

    }


    /**
     * 获取保存路径
     */
    private String getSavePath() {
        String sdDir = null;
        // When external storage is not mounted, the system data directory path is used instead.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);//判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().getPath();//获取跟目录
        } else {
            sdDir = Environment.getDataDirectory().getPath();
        }
        return sdDir;
    }

    /**
     * 下载apk
     *
     * @param url
     */
    private void downLoad(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            String savePath = getSavePath();
            // An empty root becomes "/data/"; the root is then prefixed onto download_path.
            String tempRePath = savePath.length() == 0 ? "/data/" : savePath;
            download_path = tempRePath + download_path;
            URL myURL = new URL(url);
            conn = (HttpURLConnection) myURL.openConnection();// 创建连接
            // getContentLength returns -1 when the server sends no length; then x below is
            // negative, no progress message is sent and the loop reads to the end of the stream.
            float fileSize = conn.getContentLength();
            Log.i("download_path", download_path + "");
            Log.i("Application", "文件大小：" + url + ">>>>>>>>>>>" + fileSize);
            is = conn.getInputStream();
            if (is != null) {
                File file = new File(download_path, "miluojuhui.apk");
                fos = new FileOutputStream(file);
                byte[] buf = new byte[1024];
                int ch;
                float totalSize = 0;
                while ((ch = is.read(buf)) != -1) {
                    fos.write(buf, 0, ch);//写入文件
                    totalSize += ch;
                    // Stops as soon as the bytes on disk equal the declared size, without waiting
                    // for the stream's end marker.
                    if (file.length() == fileSize) {// 已经下载完成
                        break;
                    }
                    // For example 150000 of 1000000 bytes gives ceil(15.0) = 15, while 150001
                    // gives ceil(15.0001) = 16, so progress rounds up.
                    double x = Math.ceil((totalSize * 100.0f / fileSize));
                    if (x > loading_process) {
                        loading_process = (int) x;
                        handler.sendEmptyMessage(1);
                    }
                }
            }
            loading_process = 100;// 读完即下载完成，服务器未给出文件大小时也是
            handler.sendEmptyMessage(2);
            fos.flush();

            if (fos != null) {//关闭输出流
                fos.close();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            // Only I/O failures send message 3; a malformed URL is just logged and the dialog
            // stays open.
            handler.sendEmptyMessage(3);
        }
    }

    /**
     * 安装应用程序
     */
    private void installApk() {
        // Rebuilds the path downLoad wrote to from the prefixed download_path and the same fixed
        // file name.
        File file = new File(download_path, "miluojuhui.apk");

        Log.i("apkfile", file.getPath());
        if (!file.exists()) {
            return;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            Uri contentUri = FileProvider.getUriForFile(context,
                    "com.frame.jkf.miluo.fileprovider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
        }else{
            intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
        }
        getContext().startActivity(intent);
        // Ends this app's process right after the installer activity has been requested.
        System.exit(0);
    }

    /**
     * 使用hendler实现进度条的动态效果
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Codes: 1 progress, 2 finished, 3 failed. The no-argument Handler binds to the looper
            // of the thread that constructs the dialog, which must have one.
            switch (msg.what) {
                case 1:
                    // Values of 100 or more are skipped here, leaving the final update to case 2.
                    if (loading_process >= 100) {// 如果已经下载完成
                    } else {// 进度条
                        progress_bar1.setProgress(loading_process);
                        tv_progress.setText(loading_process + "%");
                    }
                    break;
                case 2:
                    // downLoad sets loading_process to 100 just before sending this message, so
                    // the bar is filled and installation starts.
                    if (loading_process >= 100) {// 如果已经下载完成
                        progress_bar1.setProgress(100);
                        tv_progress.setText("100%");
                        tv_toptitle.setText("下载完成");
                        installApk();
                    }
                    break;
                case 3:// 下载失败
                    Toast.makeText(context, "下载失败", Toast.LENGTH_LONG).show();
                    dismiss();
                    break;
            }
        }
    };

}
