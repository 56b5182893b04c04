/*
 * Shows a poster image whose URL comes from a token-authenticated request, and lets the user share
 * it or save it to the public Pictures folder. onCreate builds the views and starts getposter. The
 * LINetworkHelper callback stores the URL in posterurl and draws it with Glide, with disk caching
 * off. Both buttons route to loadImg, which downloads the image again on a worker thread. It then
 * either hands the file to the share manager or copies it into a Beauty subfolder and asks the
 * media scanner to index it, sending all UI feedback back through runOnUiThread.
 */
package com.frame.jkf.miluo.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.FutureTarget;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.jshare.JShareManagerImage;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.loadingActivity;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;

public class PosterActivity extends BaseActivity implements View.OnClickListener {

    //专属海报

    private ImageView img_poster;
    /**
     * btn_right is relabelled as a share button in initView, while btn_getpic triggers saving.
     */
    private Button btn_right,btn_getpic;
    /**
     * Set only after a successful copy on the worker thread, so it points at the most recently
     * saved copy.
     */
    private File imagefile;
    /**
     * Stays null until getposter succeeds; both buttons pass it straight to loadImg.
     */
    private String posterurl;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_poster);
        setActivityTitle("我的专属海报");
        initView();
        // The request starts after initView so the success callback can draw into img_poster.
        getposter();
    }

    private void initView(){
        img_poster = findViewById(R.id.img_poster);
        btn_right = findViewById(R.id.btn_right);
        btn_right.setText("分享");
        btn_right.setTextColor(getResources().getColor(R.color.text_red));
        btn_right.setOnClickListener(this);

        btn_getpic = findViewById(R.id.btn_getpic);
        btn_getpic.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Both actions download the same poster; the boolean picks sharing (true) or saving
        // (false).
        switch (view.getId()){
            case R.id.btn_right:
                loadImg(posterurl,true);
                break;
            case R.id.btn_getpic:
                loadImg(posterurl,false);
                break;
        }
    }

    /**
     * 获取海报链接
     */
    private void getposter(){
        // The dialog is closed in both the success and the error branch of LINetworkHelper.
        loadingActivity.showDialog(this);
        Map<String,String> map = new HashMap<>();
        map.put("token",getToken());
        // The action string selects the branch taken in LINetworkHelper.success.
        Fragment5Network.getposter(this, map, new LINetworkHelper("getposter"));
    }

    /**获取图片并保存
     * @param url
     * @param isshare
     */
    private void loadImg(String url, boolean isshare) {
        // target.get() blocks until the download finishes, so the work runs on a new thread
        // instead of the UI thread.
        new Thread(() -> {
            File file = null;
            RequestOptions options = new RequestOptions()
                    .diskCacheStrategy(DiskCacheStrategy.NONE);
            // Integer.MIN_VALUE is Glide's original-size value, so the file is fetched at full
            // size; with the disk cache off, each click downloads it anew.
            FutureTarget<File> target = Glide.with(this).applyDefaultRequestOptions(options).load(url).downloadOnly(Integer.MIN_VALUE, Integer.MIN_VALUE);
            try {
                file = target.get();
                if (isshare) {
                    File finalFile = file;
                    //分享图片
                    runOnUiThread(() -> {
                        JShareManagerImage jShareManager = JShareManagerImage.getJShareManager(this);
                        jShareManager.setParams(finalFile);
                        jShareManager.showBroadView();
                    });
                    // Sharing returns here, so a shared image is never copied into the gallery
                    // folder.
                    return;
                }

            } catch (ExecutionException | InterruptedException e) {
                runOnUiThread(() -> {
                    showToast("保存失败");
                });
                e.printStackTrace();
                return;
            }
            // Saved images go to the shared Pictures directory under a Beauty folder, which is
            // created on first use.
            File pictures = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).getAbsoluteFile();
            File dir = new File(pictures, "Beauty");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // The file name is the current time in milliseconds, e.g. 1234567890123.jpg.
            File outputImage = new File(dir, System.currentTimeMillis() + ".jpg");
            //将下载的文件复制到SD卡上
            if (!copy(file, outputImage)) {
                runOnUiThread(() -> {
                    showToast("保存失败");
                });
                return;
            }
            // Recorded only after the copy succeeded, so a failed save leaves the previous value
            // in place.
            imagefile = new File(outputImage.getPath());
            //将图片保存到系统相册
            Intent intentToScan = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(imagefile));
            // The scan broadcast asks the system to index the new JPEG so gallery apps can list
            // it.
            sendBroadcast(intentToScan);
            runOnUiThread(()->{
                showToast("图片保存成功");
            });
        }).start();

    }

    /**
     * 将下载的文件复制到SD卡上
     *
     * @param source
     * @param dest
     * @return false when the copy failed (e.g. the folder could not be made or written)
     */
    private boolean copy(File source, File dest) {
        // Copies in 1 KB chunks; a 2500-byte file takes reads of 1024, 1024 and 452 bytes, then
        // read returns -1 and the loop ends.
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(source);
            fos = new FileOutputStream(dest);
            byte[] temp = new byte[1024];
            int i = 0;
            while ((i = fis.read(temp)) > 0) {
                fos.write(temp, 0, i);
            }
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            // Each stream is closed in its own try so that a failure closing one still lets the
            // other close.
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }


    /**
     * Network callback keyed by an action name so one class could serve several requests; only
     * getposter has a branch.
     */
    private class LINetworkHelper implements INetworkHelper<String> {

        private String action;
        LINetworkHelper(String action){
            this.action = action;
        }
        @Override
        public void success(String response) {
            loadingActivity.cancelDialog();
            switch (action){
                case "getposter":
                    // Stored before display so both buttons can reuse the same URL.
                    posterurl = response;
                    RequestOptions options = new RequestOptions()
                            .diskCacheStrategy(DiskCacheStrategy.NONE);
                    // The poster is drawn with disk caching off, so each visit fetches it from the
                    // network.
                    Glide.with(PosterActivity.this).load(response).apply(options).into(img_poster);
                    break;
                default:
                    break;
            }

        }

        @Override
        public void error(String message) {
            // The server's message is shown as-is, and the image view keeps whatever it showed
            // before.
            showToast(message);
            loadingActivity.cancelDialog();
        }
    }


}
