/*
 * Shows a finished payment's order details from the bundle extras and collects a shop comment: a
 * star score, text and up to 8 pictures. The picture grid is backed by list, whose real entries
 * hold file paths and which can end with an "add" placeholder. Tapping any grid cell opens
 * ShowAllPhotoActivity with the real paths, and its IMAGE_CODE result rebuilds list. submitComment
 * uploads every picture on a worker thread and joins the returned server paths with '|' into
 * picPathString. It then calls submitData on the UI thread, which posts the comment and pops back
 * to MainActivity or ShopDetailActivity. The share button goes through JShareManager, and a
 * completed share calls getCoupon, which shows a coupon dialog or a failure dialog.
 */
package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;

import com.frame.jkf.miluo.MainActivity;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.ScreenManager;
import com.frame.jkf.miluo.adapter.SelectPicAdapter;
import com.frame.jkf.miluo.diaryphoto.ShowAllPhotoActivity;
import com.frame.jkf.miluo.jshare.JShareManager;
import com.frame.jkf.miluo.model.CouponModel;
import com.frame.jkf.miluo.model.ErrorCheckModel;
import com.frame.jkf.miluo.model.SelectPicModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.NetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.network.UploadImageNetwork;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CouponDialog;
import com.frame.jkf.miluo.widget.CouponFailDialog;
import com.frame.jkf.miluo.widget.MyDialogGuide;
import com.frame.jkf.miluo.widget.MyGridView;
import com.frame.jkf.miluo.widget.ScoreControl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

import org.json.JSONException;

public class PayResultActivity extends BaseActivity {
    private TextView tv_payresult_orderid;
    private TextView tv_payresult_shopname;
    private TextView tv_payresult_amount;
    private TextView tv_payresult_time;

    private ScoreControl sc_payresult_score;
    private TextView tv_payresult_score;
    private EditText et_payresult_commentContent;
    private SelectPicAdapter selectPicAdapter;
    private MyGridView mgv_apyresult_pic;
    private List<SelectPicModel> list;
    /**
     * Holds the '|'-joined server paths. The upload thread writes it and submitData reads it on
     * the UI thread after the worker has finished.
     */
    private StringBuffer picPathString;

    private String shop_id;
    private String orderid;
    private String shop_name;
    private String money;
    private String time;

    /**
     * Request code that links the ShowAllPhotoActivity launch to onActivityResult.
     */
    private final int IMAGE_CODE = 18;

    /**
     * Only a completed share acts, by asking for a coupon; errors and cancels do nothing.
     */
    private PlatActionListener mShareListener = new PlatActionListener() {
        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
            getCoupon();
        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable throwable) {

        }

        @Override
        public void onCancel(Platform platform, int i) {

        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payresult);
        setActivityTitle("支付结果");
        setRightButton("分享");
        setRightColor(R.color.colorPrimary);

        // The guide dialog is shown on every creation of this screen, including recreation.
        new MyDialogGuide(this).show();

        picPathString = new StringBuffer();
        shop_id = getBundleParamsString("shop_id");
        orderid = getBundleParamsString("orderid");
        shop_name = getBundleParamsString("shop_name");
        money = getBundleParamsString("money");
        time = getBundleParamsString("time");
        findViewId();
        registerListener();
        initViewData();

        // The list is built after the views are found; initAddPath puts in the "add" placeholder,
        // so an empty grid starts with that one cell.
        list = new ArrayList<>();
        initAddPath();
        selectPicAdapter = new SelectPicAdapter(this, list);
        mgv_apyresult_pic.setAdapter(selectPicAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, and requireNonNull throws if the returned intent has no
        // extras.
        if (requestCode == IMAGE_CODE && data != null) {
            Bundle bundle = Objects.requireNonNull(data.getExtras());
            List<String> listSelect = bundle.getStringArrayList("listSelect");
            if (listSelect != null) {
                // The picker returns the full selection, so the old entries, placeholder included,
                // are replaced rather than added to.
                list.clear();
                for (int i = 0; i < listSelect.size(); i++) {
                    String path = listSelect.get(i);
                    SelectPicModel model = new SelectPicModel();
                    model.setPath(path);
                    model.setClick(false);
                    list.add(model);
                }
                // The placeholder comes back only while fewer than 8 pictures are chosen: 3
                // pictures give 4 cells, 8 give 8 cells and no "add".
                if (list.size() < 8)
                    initAddPath();
                selectPicAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Asks for a coupon on this order; any error shows the failure dialog and the error text is
     * not shown.
     */
    private void getCoupon() {
        loadingActivity.showDialog(this);
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("orderid", orderid);
        ShopNetwork.getCoupon(this, params, new INetworkHelper<CouponModel>() {
            @Override
            public void success(CouponModel model) {
                loadingActivity.cancelDialog();
                showDialog(model);
            }

            @Override
            public void error(String error) {
                loadingActivity.cancelDialog();
                showDialog();
            }
        });
    }

    @SuppressLint("SetTextI18n")
    private void showDialog(CouponModel model) {
        CouponDialog dialog = new CouponDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.tv_money().setText(model.getPrice());
        dialog.tv_need().setText("到店消费满" + model.getNeed() + "元即可使用");
        dialog.img_close().setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    private void showDialog() {
        CouponFailDialog dialog = new CouponFailDialog(this);
        dialog.setCanceledOnTouchOutside(true);
        dialog.img_close().setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public void rightClick(View v) {
        // "0" is sent as aid when no member is logged in.
        String aid = "0";
        if (FrameUtil.memberModel != null)
            aid = FrameUtil.memberModel.getUserid();
        String title = "乐购优选";
        if (shop_name != null)
            title = shop_name;
        String mzMoney = money;
        // The share text claims half of the paid amount when money parses above 0, e.g. "30" gives
        // 15.0 and so the text "15.0". Otherwise the raw money string is used twice.
        double p_DoubleMoney = FrameUtil.parseDouble(money);
        if (p_DoubleMoney > 0) {
            mzMoney = String.valueOf(p_DoubleMoney / 2);
        }
        JShareManager manager = JShareManager.getJShareManager(this);
        manager.setParams(UrlManager.BASE_URL + "c=share&a=share_reg&aid=" + aid,
                UrlManager.URL + "/tpl/default/images/icon.png", title, "我在这家店消费" + money + "元，用乐购优选支付只花了" + mzMoney + "元，大家快来体验吧", mShareListener);
        manager.showBroadView();
    }

    private void findViewId() {
        tv_payresult_orderid = findViewById(R.id.tv_payresult_orderid);
        tv_payresult_shopname = findViewById(R.id.tv_payresult_shopname);
        tv_payresult_amount = findViewById(R.id.tv_payresult_amount);
        tv_payresult_time = findViewById(R.id.tv_payresult_time);
        sc_payresult_score = findViewById(R.id.sc_payresult_score);
        tv_payresult_score = findViewById(R.id.tv_payresult_score);
        mgv_apyresult_pic = findViewById(R.id.mgv_apyresult_pic);
        et_payresult_commentContent = findViewById(R.id.et_payresult_commentContent);

        // The score control is made clickable, given its empty, half and full star bitmaps and a
        // start score of 0.0, and then initView is called.
        sc_payresult_score.setClick(true);
        sc_payresult_score.setBtDefault(BitmapFactory.decodeResource(getResources(), R.mipmap.comment_icon_star_scoring_unchecked));
        sc_payresult_score.setBtHalf(BitmapFactory.decodeResource(getResources(), R.mipmap.comment_icon_star_half_unchecked));
        sc_payresult_score.setBtAll(BitmapFactory.decodeResource(getResources(), R.mipmap.comment_icon_star_scoring_selection));
        sc_payresult_score.setNum(0.0);
        sc_payresult_score.initView();
    }

    private void registerListener() {
        // Each score change is shown with one decimal, e.g. 3.5 becomes "3.5分", formatted in the
        // default locale.
        sc_payresult_score.setOnChangeScoreListener(score -> tv_payresult_score.setText(String.format("%.1f分", score)));

        // Every cell, not only the placeholder, opens the picker with the current real paths, so
        // the user can add to the selection or change it.
        mgv_apyresult_pic.setOnItemClickListener((parent, view, position, id) -> {
            ArrayList<String> listSelector = new ArrayList<>();
            for (SelectPicModel model : list) {
                if (model.getPath().equals("add"))
                    continue;
                listSelector.add(model.getPath());
            }
            Bundle bundle = new Bundle();
            bundle.putStringArrayList("listSelect", listSelector);
            startActivityForResult(ShowAllPhotoActivity.class, bundle, IMAGE_CODE);
        });


    }

    private void initViewData() {
        tv_payresult_orderid.setText(orderid);
        tv_payresult_shopname.setText(shop_name);
        tv_payresult_amount.setText(money);
        tv_payresult_time.setText(time);
    }

    /**
     * The placeholder is marked by the path "add" and clickable true; every loop over list skips
     * entries whose path is "add".
     */
    private void initAddPath() {
        SelectPicModel model = new SelectPicModel();
        model.setClick(true);
        model.setPath("add");
        list.add(model);
    }

    private void submitData() {
        // Posts token, shop_id, content, score, order and, when at least one upload succeeded, the
        // joined picture paths as "pic".
        loadingActivity.showDialog(this, "正在提交评论……");
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("shop_id", shop_id);
        params.put("content", et_payresult_commentContent.getText().toString());
        // The double score is turned into text by concatenation, e.g. 4.5 becomes "4.5".
        params.put("pf", sc_payresult_score.getNum() + "");
        params.put("order", orderid);
        Log.i("shumitData", picPathString.toString());
        if (picPathString.length() > 0)
            params.put("pic", picPathString.toString());
        ShopNetwork.comment(this, params, new INetworkHelper<String>() {
            @Override
            public void success(String data) {
                loadingActivity.cancelDialog();
                showToast(data);
                // An extra "from" of "1" pops back to MainActivity, and any other value pops back
                // to ShopDetailActivity; getExtras is assumed non-null here.
                if ("1".equals(getIntent().getExtras().getString("from"))) {
                    ScreenManager.getScreenManager().popActivity(MainActivity.class);
                } else {
                    ScreenManager.getScreenManager().popActivity(ShopDetailActivity.class);
                }
            }

            @Override
            public void error(String error) {
                loadingActivity.cancelDialog();
                showToast(error);
            }
        });
    }

    /**
     * 上传此评论的所有图片后提交评论
     */
    public void submitComment(View view) {
        // Text that is only whitespace counts as empty, so no upload starts.
        if (et_payresult_commentContent.getText().toString().trim().length() == 0) {
            showToast("请填写评论内容");
            return;
        }
        loadingActivity.showDialog(this, "正在上传图片……");
        // uploadimg returns the response text directly, so the uploads run one after another on
        // this worker thread and stay off the UI thread.
        new Thread(() -> {
            // A send after a failed one starts again from no paths.
            picPathString.setLength(0);
            for (SelectPicModel model : list) {
                if (model.getPath().equals("add"))
                    continue;
                // A failed upload, or a reply with no JSON object or no "path", is skipped, and
                // the comment is still sent with the other pictures.
                String json = UploadImageNetwork.uploadimg(model.getPath(), "comment");
                ErrorCheckModel checkModel = NetworkHelper.errorCheck(json);
                if (!checkModel.isExistError) {
                    if (checkModel.jsonObject != null) {
                        try {
                            picPathString.append(checkModel.jsonObject.getString("path")).append("|");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            //删除最后一个|
            if (picPathString.length() > 1) {
                picPathString.deleteCharAt(picPathString.length() - 1);
            }
            // submitData touches views and dialogs, so it is posted back to the UI thread after
            // the last upload.
            runOnUiThread(this::submitData);
        }).start();
    }

}
