/*
 * Runs a shop application form made of text fields, a region picked in CitySelectActivity and
 * three photos, each taken with the camera or picked through ShowAllPhotoActivity. Tapping a photo
 * stores its slot in imgType before the picker opens, so that onActivityResult knows which of
 * zhengmianPath, fanmianPath or yiyezhizhaoPath to fill. Each result shows a preview and starts a
 * background upload that swaps the local path for the server's "path". The submit button runs the
 * checks in initData; if they pass, sendData posts every field with Fragment5Network.applyJoin and
 * moves to ApplySuccessActivity on success.
 */
package com.frame.jkf.miluo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.diaryphoto.ShowAllPhotoActivity;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.NetworkHelper;
import com.frame.jkf.miluo.network.UploadImageNetwork;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.PermissionsUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.ChooseDialog;

import org.json.JSONObject;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 入驻申请
 */
public class ApplyJoinActivity extends BaseActivity implements View.OnClickListener {

    private EditText et_shopname;
    private EditText et_name;
    private EditText et_phone;
    private EditText et_address;
    private EditText et_tuijianren;
    private TextView tv_address;
    private ImageView img_zhengmian;
    private ImageView img_fanmian;
    private ImageView img_yingyezhizhao;
    private Button btn_sure;
    /**
     * Each of these three holds a local file path while its upload is running, then the server
     * path, or null when nothing was picked or the upload failed; initData refuses to submit while
     * any of them is null.
     */
    private String zhengmianPath;
    private String fanmianPath;
    private String yiyezhizhaoPath;
    private LinearLayout ll_address;
    private TextView tv_kefu;

    private File imageFileCut; // 相机拍摄保存图片的文件
    private int imgType = 0;// 记录当前传的是哪张图片，0 代表正面，1代表反面 2代表营业执照
    /**
     * The three names are only shown in tv_address; the matching ids below are what sendData puts
     * in the request.
     */
    private String province;
    private String city;
    private String area;
    private String provinceId;
    private String cityId;
    private String areaId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_apply_join);
        setActivityTitle("入驻申请");
        // Rebuilt by the system while the camera or album was in front: the slot and the photo
        // file the camera writes come back for onActivityResult.
        if (savedInstanceState != null) {
            imgType = savedInstanceState.getInt("imgType");
            String photo = savedInstanceState.getString("imageFileCut");
            imageFileCut = photo == null ? null : new File(photo);
        }

        // initView has to run first, because onClickListener calls setOnClickListener on views
        // that initView looks up.
        initView();
        onClickListener();
    }

    /**
     * Saving the slot and the camera file lets a photo result that arrives after the activity was
     * rebuilt still go into the right field and read the right file; the keys must match the ones
     * onCreate reads.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("imgType", imgType);
        // Before any photo has been taken there is nothing to save, so onCreate reads null and
        // leaves imageFileCut null.
        if (imageFileCut != null) {
            outState.putString("imageFileCut", imageFileCut.getAbsolutePath());
        }
    }

    /**
     * Looks up every view in activity_apply_join once; the other methods use these fields rather
     * than calling findViewById again.
     */
    private void initView() {
        et_shopname = findViewById(R.id.et_shopname);
        et_name = findViewById(R.id.et_name);
        et_phone = findViewById(R.id.et_phone);
        et_address = findViewById(R.id.et_address);
        et_tuijianren = findViewById(R.id.et_tuijianren);
        tv_address = findViewById(R.id.tv_address);
        img_zhengmian = findViewById(R.id.img_zhengmian);
        img_fanmian = findViewById(R.id.img_fanmian);
        img_yingyezhizhao = findViewById(R.id.img_yingyezhizhao);
        btn_sure = findViewById(R.id.btn_sure);
        ll_address = findViewById(R.id.ll_address);
        tv_kefu = findViewById(R.id.tv_kefu);
    }

    private void onClickListener() {
        img_zhengmian.setOnClickListener(this);
        img_fanmian.setOnClickListener(this);
        img_yingyezhizhao.setOnClickListener(this);
        btn_sure.setOnClickListener(this);
        ll_address.setOnClickListener(this);
        tv_kefu.setOnClickListener(this);
    }

    /**
     * The checks run in order and only the first failure shows a toast, so the user fixes one
     * field at a time. For example, a shop name of "   " trims to "" and shows 店名不能为空, and nothing
     * is sent. tv_address is only filled by the 1005 result, so the address check also makes sure
     * a region was picked. et_tuijianren is never checked, so it may stay blank.
     */
    private void initData() {
        if (FrameUtil.isEmpty(et_shopname.getText().toString().trim())) {
            showToast("店名不能为空");
        } else if (FrameUtil.isEmpty(et_name.getText().toString().trim())) {
            showToast("店铺联系人不能为空");
        } else if (FrameUtil.isEmpty(et_phone.getText().toString().trim())) {
            showToast("联系方式不能为空");
        } else if (FrameUtil.isEmpty(tv_address.getText().toString().trim())) {
            showToast("请选择地址");
        } else if (FrameUtil.isEmpty(et_address.getText().toString().trim())) {
            showToast("请填写详细地址");
        } else if (zhengmianPath == null || fanmianPath == null || yiyezhizhaoPath == null) {
            showToast("请上传相关照片");
        } else {
            sendData();
        }
    }

    @Override
    public void onClick(View view) {
        // The three photo taps set imgType before the dialog opens, because the picker's result is
        // handled later in onActivityResult, which reads imgType. For example, tapping img_fanmian
        // sets 1, and the returned photo then goes into fanmianPath and img_fanmian.
        switch (view.getId()) {
            case R.id.btn_sure:
                initData();
                break;
            case R.id.img_zhengmian:
                imgType = 0;
                showDialogPic();
                break;
            case R.id.img_fanmian:
                imgType = 1;
                showDialogPic();
                break;
            case R.id.img_yingyezhizhao:
                imgType = 2;
                showDialogPic();
                break;
            case R.id.ll_address:
                // Request code 1005 is the one onActivityResult handles as the region result.
                startActivityForResult(new Intent(this, CitySelectActivity.class), 1005);
                break;
            case R.id.tv_kefu:
                FrameUtil.callPhone(this, "400-555-0100");
                break;
            default:
                break;
        }
    }

    /**
     * 处理相册选择、拍照和地址选择的返回结果
     */
    @Override
    @SuppressLint("SetTextI18n")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK is handled, so backing out of the camera, the album or the city picker
        // leaves the fields and previews as they were.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 1002:  //相册选择返回，上传所选图片
                    if (data != null) {
                        // The album screen returns the chosen file's local path in the "path"
                        // extra.
                        String pickedPath = data.getStringExtra("path");
                        switch (imgType) {
                            case 0:
                                zhengmianPath = pickedPath;
                                loadingActivity.showDialog(this, "正在上传图片……");
                                // The upload runs off the UI thread, and only the dialog close is
                                // posted back to it; the field starts as the local path and is
                                // replaced by the "path" from the upload response, or by null when
                                // the upload fails, so the form asks for the photo again.
                                new Thread(() -> {
                                    JSONObject back = NetworkHelper.errorCheck(UploadImageNetwork.uploadimg(zhengmianPath, "shop_pic")).jsonObject;
                                    zhengmianPath = back == null ? null : back.optString("path");
                                    Log.e("zhengmianPath", String.valueOf(zhengmianPath));
                                    runOnUiThread(loadingActivity::cancelDialog);
                                }).start();
                                // The preview uses the local path held in pickedPath, not the
                                // field the upload thread overwrites.
                                displayImage(pickedPath, img_zhengmian);
                                break;
                            // Slot 1 works like slot 0 but fills fanmianPath and img_fanmian, and
                            // does not log.
                            case 1:
                                fanmianPath = pickedPath;
                                loadingActivity.showDialog(this, "正在上传图片……");
                                new Thread(() -> {
                                    JSONObject back = NetworkHelper.errorCheck(UploadImageNetwork.uploadimg(fanmianPath, "shop_pic")).jsonObject;
                                    fanmianPath = back == null ? null : back.optString("path");
                                    runOnUiThread(loadingActivity::cancelDialog);
                                }).start();
                                displayImage(pickedPath, img_fanmian);
                                break;
                            // Slot 2 works the same way for yiyezhizhaoPath and img_yingyezhizhao.
                            case 2:
                                yiyezhizhaoPath = pickedPath;
                                loadingActivity.showDialog(this, "正在上传图片……");
                                new Thread(() -> {
                                    JSONObject back = NetworkHelper.errorCheck(UploadImageNetwork.uploadimg(yiyezhizhaoPath, "shop_pic")).jsonObject;
                                    yiyezhizhaoPath = back == null ? null : back.optString("path");
                                    runOnUiThread(loadingActivity::cancelDialog);
                                }).start();
                                displayImage(pickedPath, img_yingyezhizhao);
                                break;
                            default:
                                break;
                        }
                    }
                    break;
                // The camera wrote the photo straight into imageFileCut through EXTRA_OUTPUT, so
                // the returned Intent is not read here. The file was created in showDialogPic, or
                // restored in onCreate if the activity was rebuilt.
                case 1003: //拍照返回，上传拍摄的图片
                    switch (imgType) {
                        case 0:
                            zhengmianPath = imageFileCut.getAbsolutePath();
                            loadingActivity.showDialog(this, "正在上传图片……");
                            new Thread(() -> {
                                JSONObject back = NetworkHelper.errorCheck(UploadImageNetwork.uploadimg(zhengmianPath, "shop_pic")).jsonObject;
                                zhengmianPath = back == null ? null : back.optString("path");
                                Log.e("zhengmianPath", String.valueOf(zhengmianPath));
                                runOnUiThread(loadingActivity::cancelDialog);
                            }).start();
                            // The preview loads the local file, because the field above may
                            // already hold the server path returned by the upload.
                            displayImage(imageFileCut.getAbsolutePath(), img_zhengmian);
                            break;
                        case 1:
                            fanmianPath = imageFileCut.getAbsolutePath();
                            loadingActivity.showDialog(this, "正在上传图片……");
                            new Thread(() -> {
                                JSONObject back = NetworkHelper.errorCheck(UploadImageNetwork.uploadimg(fanmianPath, "shop_pic")).jsonObject;
                                fanmianPath = back == null ? null : back.optString("path");
                                runOnUiThread(loadingActivity::cancelDialog);
                            }).start();
                            displayImage(imageFileCut.getAbsolutePath(), img_fanmian);
                            break;
                        case 2:
                            yiyezhizhaoPath = imageFileCut.getAbsolutePath();
                            loadingActivity.showDialog(this, "正在上传图片……");
                            new Thread(() -> {
                                JSONObject back = NetworkHelper.errorCheck(UploadImageNetwork.uploadimg(yiyezhizhaoPath, "shop_pic")).jsonObject;
                                yiyezhizhaoPath = back == null ? null : back.optString("path");
                                runOnUiThread(loadingActivity::cancelDialog);
                            }).start();
                            displayImage(imageFileCut.getAbsolutePath(), img_yingyezhizhao);
                            break;
                        default:
                            break;
                    }
                    break;
                // The three names and three ids come from the extras that CitySelectActivity
                // returns.
                case 1005:
                    province = data.getStringExtra("province");
                    city = data.getStringExtra("city");
                    area = data.getStringExtra("area");
                    provinceId = data.getStringExtra("provinceId");
                    cityId = data.getStringExtra("cityId");
                    areaId = data.getStringExtra("areaId");
                    // The label shows the names; sendData sends only the ids.
                    tv_address.setText(province + " " + city + " " + area);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The loading dialog opens before the request and closes in both callbacks. The text fields go
     * out untrimmed except "aid". The three photo params carry whatever initData let through,
     * which after a finished upload is the server path.
     */
    private void sendData() {
        loadingActivity.showDialog(this);
        Map<String, String> params = new HashMap<>();
        // getToken gives an empty string when no member is logged in, and the request is still
        // sent.
        params.put("token", getToken());
        params.put("shop_name", et_shopname.getText().toString());
        params.put("name", et_name.getText().toString());
        params.put("shop_tel", et_phone.getText().toString());
        params.put("shop_add", et_address.getText().toString());
        params.put("sfz_zheng", zhengmianPath);
        params.put("sfz_fan", fanmianPath);
        params.put("yyzz", yiyezhizhaoPath);
        params.put("shop_province", provinceId);
        params.put("shop_city", cityId);
        params.put("shop_area", areaId);
        params.put("aid", et_tuijianren.getText().toString().trim());

        // On success the server's message is shown as a toast, then ApplySuccessActivity opens and
        // this form finishes, so Back from the success screen does not come back to it.
        Fragment5Network.applyJoin(this, params, new INetworkHelper<String>() {
            @Override
            public void success(String s) {
                loadingActivity.cancelDialog();
                showToast(s);
                startActivity(ApplySuccessActivity.class);
                finish();
            }

            @Override
            public void error(String error) {
                loadingActivity.cancelDialog();
                showToast(error);
            }
        });
    }

    /**
     * With disk caching turned off, Glide decodes the preview from the file itself rather than
     * from its disk cache. Any exception from Glide is only printed, and the ImageView keeps what
     * it showed before.
     */
    private void displayImage(String uri, ImageView imageView) {

        RequestOptions requestOptions = new RequestOptions()
                .diskCacheStrategy(DiskCacheStrategy.NONE);

        try {
            Glide.with(this)
                    .load(uri)
                    .apply(requestOptions)
                    .into(imageView);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出对话框方法
     */
    private void showDialogPic() {
        // The three entries share one dialog, and the camera and album handlers close it before
        // they start anything else.
        final ChooseDialog dialog = new ChooseDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.getTv1().setText("拍照");
        dialog.getTv1().setOnClickListener(v -> {
            dialog.cancel();
            //在7.0以上不能直接通过路径访问文件，需要提供一个FileProvider
            if (PermissionsUtil.hasPermission(ApplyJoinActivity.this, Manifest.permission.CAMERA)) {
                Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The name comes from currentTimeMillis, so each photo gets its own file in the
                // test folder on external storage; onSaveInstanceState keeps this path in case the
                // activity is rebuilt.
                imageFileCut = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test/"
                        + System.currentTimeMillis() + ".jpg");
                // 文件路径不存在时自动生成目录
                imageFileCut.getParentFile().mkdirs();
                //intent传递图片uri，用此方法替换uri.formFile（file）
                Uri uri = FileProvider.getUriForFile(ApplyJoinActivity.this,
                        "com.frame.jkf.miluo.fileprovider", imageFileCut);
                cameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                startActivityForResult(cameraIntent, 1003);
            } else {
                // The permission is only checked here, never requested; without it the user sees a
                // toast and no camera opens.
                showToast("请开启相机权限！");
            }
        });
        dialog.getTv2().setText("相册选择");
        dialog.getTv2().setOnClickListener(v -> {
            dialog.cancel();
            if (PermissionsUtil.hasPermission(ApplyJoinActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // BaseActivity splits "flag=1" into an extra named flag with the value "1", and
                // the album's result comes back under request code 1002.
                startActivityForResult(ShowAllPhotoActivity.class, 1002, "flag=1");
            } else {
                showToast("请开启相册读取权限！");
            }
        });
        dialog.getTv3().setText("取消");
        dialog.getTv3().setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }
}
