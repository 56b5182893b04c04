/*
 * Edits the user's profile (avatar, nickname, birthday and sex), starting from a
 * PersonalCenterModel passed in the intent. The text views hold the edited values, and
 * modifyPersonal reads them back, turning the shown labels into request fields when Save is
 * tapped. A new avatar comes from the camera (request 1003) or the album screen (request 1002).
 * onActivityResult shows it and uploads it at once through sendheadImage, separately from Save.
 * Both requests report to LINetworkHelper, which tells them apart by an action tag; a saved
 * profile returns RESULT_OK and closes the screen.
 */
package com.frame.jkf.miluo.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.diaryphoto.ShowAllPhotoActivity;
import com.frame.jkf.miluo.model.PersonalCenterModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.PermissionsUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.ChooseDialog;

import java.io.File;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

public class PersonalDataActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout ll_headPortrait, ll_birthday, ll_sex;
    private ImageView img_headPortrait;
    private TextView et_nickname, tv_birthday, tv_sex;
    private Button btn_sure;
    private PersonalCenterModel model;
    /**
     * Camera output file, created just before the camera is launched and read back when result
     * 1003 arrives.
     */
    private File imageFileCut;
    private Uri imageUriCut;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_data);
        setActivityTitle("个人资料");
        // When no model is passed, setData is skipped and the views keep their layout defaults.
        model = (PersonalCenterModel) getIntent().getSerializableExtra("PersonalCenterModel");
        initView();
        onClickListener();
        if (model!=null) {
            setData();
        }
    }

    private void initView() {
        img_headPortrait = findViewById(R.id.img_headPortrait);
        et_nickname = findViewById(R.id.et_nickname);
        tv_birthday = findViewById(R.id.tv_birthday);
        tv_sex = findViewById(R.id.tv_sex);
        btn_sure = findViewById(R.id.btn_sure);
        ll_headPortrait = findViewById(R.id.ll_headPortrait);
        ll_birthday = findViewById(R.id.ll_birthday);
        ll_sex = findViewById(R.id.ll_sex);
    }

    private void onClickListener() {
        btn_sure.setOnClickListener(this);
        ll_birthday.setOnClickListener(this);
        ll_headPortrait.setOnClickListener(this);
        ll_sex.setOnClickListener(this);
    }

    private void setData() {
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        Glide.with(this).load(model.getPic()).apply(options).into(img_headPortrait);
        et_nickname.setText(model.getNickname());
        // An empty birthday is shown as "未设置", the same label modifyPersonal uses to leave the
        // birthday out of the request.
        tv_birthday.setText(model.getBirthday().equals("")?"未设置":model.getBirthday());
        // Sex codes other than "0" to "3" leave the text unchanged.
        switch (model.getSex()) {
            case "1":
                tv_sex.setText("男");
                break;
            case "2":
                tv_sex.setText("女");
                break;
            case "0":
                tv_sex.setText("未选择");
                break;
            case "3":
                tv_sex.setText("保密");
                break;
        }
    }

    private void modifyPersonal() {
        loadingActivity.showDialog(this);
        Map<String,String> map = new HashMap<>();
        map.put("token", getToken());
        // The nickname is checked after trimming but sent untrimmed, so " Tom " is sent with its
        // spaces; a blank one closes the loading dialog and returns before any request.
        if(!FrameUtil.isEmpty(et_nickname.getText().toString().trim())){
            map.put("nickname",et_nickname.getText().toString());
        }else {
            loadingActivity.cancelDialog();
            showToast("昵称不能为空");
            return;
        }
        // The birthday is sent in the "year-month-day" form written by the date picker.
        if (!tv_birthday.getText().toString().equals("未设置")) {
            map.put("birthday", tv_birthday.getText().toString());
        }
        // "男", "女" and "保密" map to codes "1", "2" and "3"; "未选择" sends no sex field.
        if (tv_sex.getText().toString().equals("男")) {
            map.put("sex", "1");
        } else if (tv_sex.getText().toString().equals("女")) {
            map.put("sex", "2");
        } else if (tv_sex.getText().toString().equals("保密")) {
            map.put("sex", "3");
        }
        // On success the helper shows the server's message and closes the screen with RESULT_OK.
        Fragment5Network.modifypersonal(this, map, new LINetworkHelper("modifypersonal"));

    }

    private void sendheadImage(String path) {
        // The loading dialog opened here is closed by LINetworkHelper on success or error.
        loadingActivity.showDialog(this);
        Fragment5Network.sendheadImage(this, path ,new LINetworkHelper("sendheadImage"));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ll_headPortrait:
                showDialogPic();
                break;
            case R.id.ll_birthday:
                // The picker always opens on today's date, not on the birthday already shown.
                final Calendar instance = Calendar.getInstance();
                showDatePickerDialog(this, tv_birthday, instance);
                break;
            case R.id.ll_sex:
                showDialogSex();
                break;
            case R.id.btn_sure:
                modifyPersonal();
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and cancelled camera shots are ignored, so no upload starts.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 1002:
                    if (data != null) {
                        // The album screen returns the chosen file's path in the "path" extra.
                        String path = data.getStringExtra("path");
                        displayImage(path,img_headPortrait);
                    }
                    break;
                case 1003:
                    // The camera wrote its photo to imageFileCut through the EXTRA_OUTPUT uri, so
                    // the path is known without any result data.
                    displayImage(imageFileCut.getAbsolutePath(),img_headPortrait);
                    break;
            }
        }
    }

    /**
     * Shows the image circle-cropped without disk caching, then uploads the same path; if the
     * Glide call throws, the upload is skipped.
     */
    private void displayImage(String filePath,ImageView imageView){
        Log.e("activity_personal","9");
        RequestOptions options = new RequestOptions()
                .circleCrop()
                .diskCacheStrategy(DiskCacheStrategy.NONE);
        try {
            Glide.with(this).load(filePath).apply(options).into(imageView);
            sendheadImage(filePath);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showDialogSex() {
        ChooseDialog chooseDialog = new ChooseDialog(this);
        chooseDialog.setCanceledOnTouchOutside(true);
        chooseDialog.getTv1().setText("男");
        // Each option writes its label into tv_sex, which modifyPersonal later maps to a code;
        // "未选择" is not offered here.
        chooseDialog.getTv1().setOnClickListener(view -> {
                    tv_sex.setText("男");
                    chooseDialog.dismiss();
                }
        );
        chooseDialog.getTv2().setText("女");
        chooseDialog.getTv2().setOnClickListener(view -> {
            tv_sex.setText("女");
            chooseDialog.dismiss();
        });
        chooseDialog.getTv3().setText("保密");
        chooseDialog.getTv3().setOnClickListener(view -> {
            tv_sex.setText("保密");
            chooseDialog.dismiss();
        });
        chooseDialog.show();
    }

    private void showDialogPic() {
        ChooseDialog chooseDialog = new ChooseDialog(this);
        chooseDialog.setCanceledOnTouchOutside(true);
        chooseDialog.getTv1().setText("拍照");
        chooseDialog.getTv1().setOnClickListener(view -> {
            chooseDialog.cancel();
            if(PermissionsUtil.hasPermission(this,Manifest.permission.CAMERA)) {
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // Each shot gets a new file named by the current time in milliseconds, in a "test"
                // folder on external storage; mkdirs creates the folder if needed.
                imageFileCut = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/test/" + System.currentTimeMillis() + ".jpg");
                imageFileCut.getParentFile().mkdirs();
                // The authority string must match the FileProvider declared for this app, or
                // getUriForFile throws.
                Uri uri = FileProvider.getUriForFile(PersonalDataActivity.this, "com.frame.jkf.miluo.fileprovider", imageFileCut);
                // Lets the camera app use the content uri that it writes the photo to.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                this.startActivityForResult(intent, 1003);
            }else{
                showToast("请开启相机权限！");
            }
        });
        chooseDialog.getTv2().setText("相册选择");
        chooseDialog.getTv2().setOnClickListener(view -> {
            chooseDialog.cancel();
            if(PermissionsUtil.hasPermission(this,Manifest.permission.READ_EXTERNAL_STORAGE)) {
                // "flag=1" is passed to the album screen, which returns the chosen path under
                // request 1002.
                startActivityForResult(ShowAllPhotoActivity.class, 1002, "flag=1");
            }else{
                showToast("请开启相册读取权限！");
            }
        });
        chooseDialog.getTv3().setText("取消");
        chooseDialog.getTv3().setOnClickListener(view -> chooseDialog.dismiss());
        chooseDialog.show();
    }

    @SuppressLint({"SetTextI18n", "ResourceType"})
    public void showDatePickerDialog(Activity activity, final TextView tv, Calendar calendar) {
        new DatePickerDialog(activity, AlertDialog.THEME_HOLO_LIGHT, (datePicker, year, month, day) -> {
            // 显示所选日期，月份从0开始
            tv.setText(year + "-" + (month + 1) + "-" + day);
        }
                // 设置初始日期
                , calendar.get(Calendar.YEAR)
                , calendar.get(Calendar.MONTH)
                , calendar.get(Calendar.DAY_OF_MONTH)).show();

    }
    /**
     * One class serves both profile requests; the action string given at construction picks the
     * success branch.
     */
    private class LINetworkHelper implements INetworkHelper<String> {
        private String action;

        LINetworkHelper(String action) {
            this.action = action;
        }

        @Override
        public void success(String result) {
            loadingActivity.cancelDialog();
            // An action tag other than the two handled only closes the loading dialog.
            switch (action) {
                case "modifypersonal":
                    showToast(result);
                    // A saved profile closes the screen, while an avatar upload
                    // keeps it open.
                    setResult(RESULT_OK);
                    finish();
                    break;
                case "sendheadImage":
                    showToast(result);
                    setResult(RESULT_OK);
                    break;
            }
        }

        @Override
        public void error(String result) {
            // Both actions handle errors the same way: show the message and close the loading
            // dialog, leaving the screen open.
            showToast(result);
            loadingActivity.cancelDialog();
        }
    }
}
