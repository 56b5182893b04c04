/*
 * Collects a star score, comment text and optional pictures for a shop order, then posts them as a
 * review. The pictures live in `list` as SelectPicModel entries, with a trailing placeholder whose
 * path is "add" standing for the add-picture tile. Tapping the grid opens ShowAllPhotoActivity
 * with the real paths, and its result replaces the whole list. Submitting first uploads each
 * picture on a worker thread and joins the returned server paths into `picPathString`. Then, back
 * on the UI thread, `submitData` posts the review through ShopNetwork.comment; success returns
 * RESULT_OK and closes the screen.
 */
package com.frame.jkf.miluo.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.adapter.SelectPicAdapter;
import com.frame.jkf.miluo.diaryphoto.ShowAllPhotoActivity;
import com.frame.jkf.miluo.model.ErrorCheckModel;
import com.frame.jkf.miluo.model.SelectPicModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.NetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.network.UploadImageNetwork;
import com.frame.jkf.miluo.util.PermissionsUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.MyGridView;
import com.frame.jkf.miluo.widget.ScoreControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

public class EvaluateActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Read once from the launching bundle in onCreate and sent unchanged with the review (orderid
     * is sent as "order").
     */
    private String shop_id, orderid, shop_name, p_id;
    private Button btn_right;
    private ScoreControl sc_payresult_score;
    private MyGridView mgv_apyresult_pic;
    private EditText et_payresult_commentContent;
    private List<SelectPicModel> list;
    private SelectPicAdapter selectPicAdapter;
    /**
     * Request code shared by the picker launch and onActivityResult, so results from any other
     * launch are ignored.
     */
    private final int IMAGE_CODE = 18;
    /**
     * Holds the server paths joined by "|", built by submitComment and read by submitData; it is
     * cleared at the start of every submit.
     */
    private StringBuffer picPathString;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_evaluate);
        shop_id = getBundleParamsString("shop_id");
        orderid = getBundleParamsString("orderid");
        shop_name = getBundleParamsString("shop_name");
        p_id = getBundleParamsString("p_id");
        setActivityTitle(shop_name);
        initView();
        onClicklistener();
        // The list must exist before initAddPath adds the "add" tile and before the adapter is
        // bound to it.
        list = new ArrayList<>();
        picPathString = new StringBuffer();
        initAddPath();
        selectPicAdapter = new SelectPicAdapter(this, list);
        mgv_apyresult_pic.setAdapter(selectPicAdapter);
    }

    private void initView() {
        btn_right = findViewById(R.id.btn_right);
        btn_right.setText("发表");
        btn_right.setTextColor(getResources().getColor(R.color.text_red));
        sc_payresult_score = findViewById(R.id.sc_payresult_score);
        mgv_apyresult_pic = findViewById(R.id.mgv_apyresult_pic);
        et_payresult_commentContent = findViewById(R.id.et_payresult_commentContent);
        sc_payresult_score.setClick(true);
        sc_payresult_score.setBtDefault(BitmapFactory.decodeResource(getResources(), R.mipmap.comment_icon_star_scoring_unchecked));
        sc_payresult_score.setBtHalf(BitmapFactory.decodeResource(getResources(), R.mipmap.comment_icon_star_half_unchecked));
        sc_payresult_score.setBtAll(BitmapFactory.decodeResource(getResources(), R.mipmap.comment_icon_star_scoring_selection));
        // The score starts at 0.0; submitData later sends getNum() as the "pf" field.
        sc_payresult_score.setNum(0.0);
        sc_payresult_score.setPadding(6);
        sc_payresult_score.initView();
    }

    private void onClicklistener() {
        btn_right.setOnClickListener(this);
        // Any grid item opens the picker, not only the add tile, so tapping an existing picture
        // also reopens the selection.
        mgv_apyresult_pic.setOnItemClickListener((parent, view, position, id) -> {
            if (PermissionsUtil.hasPermission(this, "android.permission.READ_EXTERNAL_STORAGE")) {
                ArrayList<String> listSelect = new ArrayList<>();
                // The "add" placeholder is skipped so the picker receives only real paths as the
                // current selection.
                for (SelectPicModel model : list) {
                    if (model.getPath().equals("add")) {
                        continue;
                    }
                    listSelect.add(model.getPath());
                }
                Bundle bundle = new Bundle();
                bundle.putStringArrayList("listSelect", listSelect);
                startActivityForResult(ShowAllPhotoActivity.class, bundle, IMAGE_CODE);
            } else {
                showToast("请开启相册访问权限");
            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_right) {
            submitComment();
        }
    }

    /**
     * Appends the placeholder entry; every loop over `list` recognises it by the path "add" and
     * skips it.
     */
    private void initAddPath() {
        SelectPicModel model = new SelectPicModel();
        model.setClick(true);
        model.setPath("add");
        list.add(model);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == IMAGE_CODE && data != null) {
            List<String> listPath = Objects.requireNonNull(data.getExtras()).getStringArrayList("listSelect");
            if (listPath != null) {
                // The picker returns the complete selection, so the list is rebuilt instead of
                // appended to; this also drops the old placeholder.
                list.clear();
                for (int i = 0; i < listPath.size(); i++) {
                    String path = listPath.get(i);
                    SelectPicModel model = new SelectPicModel();
                    model.setPath(path);
                    model.setClick(false);
                    list.add(model);
                }
                // The add tile is only restored while fewer than 8 pictures are chosen: 7 paths
                // give 7 + 1 = 8 items, while 8 paths give 8 items and no tile.
                if (list.size() < 8)
                    initAddPath();
                selectPicAdapter.notifyDataSetChanged();
            }
        }
    }

    private void submitData() {
        loadingActivity.showDialog(this, "正在提交评论……");
        Map<String, String> map = new HashMap<>();
        map.put("token", getToken());
        map.put("shop_id", shop_id);
        // Blank text is still sent, as an empty string.
        map.put("content", et_payresult_commentContent.getText().toString());
        // Concatenating with "" turns the double score into text, e.g. 4.5 becomes "4.5".
        map.put("pf", sc_payresult_score.getNum() + "");
        map.put("order", orderid);
        map.put("p_id", p_id);
        Log.i("shumitData", picPathString.toString());
        // The "pic" field is only present when at least one upload returned a path.
        if (picPathString.length() > 0) {
            map.put("pic", picPathString.toString());
        }
        ShopNetwork.comment(this, map, new INetworkHelper<String>() {
            @Override
            public void success(String s) {
                loadingActivity.cancelDialog();
                showToast(s);
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void error(String e) {
                loadingActivity.cancelDialog();
                showToast(e);
            }
        });
    }

    private void submitComment() {
        loadingActivity.showDialog(this, "正在上传图片……");
        // Upload every picked picture, join the returned paths with "|", then submit the comment
        new Thread(() -> {
            // Clearing first keeps paths from an earlier submit from being posted twice.
            picPathString.setLength(0);
            for (SelectPicModel model : list) {
                if (model.getPath().equals("add")) {
                    continue;
                }
                // The upload is called directly on this worker thread and its JSON result is used
                // straight away.
                String json = UploadImageNetwork.uploadimg(model.getPath(), "comment");
                ErrorCheckModel errorCheckModel = NetworkHelper.errorCheck(json);
                // A failed upload or a missing "path" adds nothing, and the review still goes out
                // with the other pictures.
                if (!errorCheckModel.isExistError && null != errorCheckModel.jsonObject) {
                    try {
                        picPathString.append(errorCheckModel.jsonObject.getString("path")).append("|");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            // Drops the trailing separator: uploads returning "a" and "b" build "a|b|", which
            // becomes "a|b".
            if (picPathString.length() > 1)
                picPathString.deleteCharAt(picPathString.length() - 1);
            // submitData touches views and dialogs, so it is handed back to the UI thread.
            runOnUiThread(() -> submitData());
        }).start();
    }
}
