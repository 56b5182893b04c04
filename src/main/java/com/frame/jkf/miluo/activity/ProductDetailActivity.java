/*
 * Shows one product's details. On creation it finds the views, registers click handling, then
 * requests the product using the id from the launching intent, the user's token and the current
 * coordinates. When the response arrives, the model is kept in productDetailModel and setData
 * fills the views, the first comments and the description web page. When the product reports
 * pictures, setData also starts a second request that fills stringList for the image viewer.
 * Clicks, sharing and collecting read that stored model, so most of them wait for it to load;
 * buying needs only the product id.
 */
package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.adapter.ShopCommentAdapter;
import com.frame.jkf.miluo.jshare.JShareManager;
import com.frame.jkf.miluo.model.ProductDetailModel;
import com.frame.jkf.miluo.model.ShopCommentModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.MyRecycleView;
import com.frame.jkf.miluo.widget.ScoreControl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Implements View.OnClickListener so one onClick method serves the five views registered in
 * onClickListener.
 */
public class ProductDetailActivity extends BaseActivity implements View.OnClickListener {

    private ImageView iv_shopdetail_image, img_lianxishangjia;
    private TextView tv_shopdetail_picNum, tv_title, tv_yishou, tv_jianjie,
            tv_shopname, tv_shopdetail_map, tv_distance, tv_comment_num,
            tv_allcomment, tv_tuangoumoney, tv_money, tv_buy;
    private TextView tv_shopdetail_socre;
    private ScoreControl sc_shopdetail_score;
    private WebView wv_xiangqing;
    private MyRecycleView rv_comment;
    private ShopCommentAdapter adapter;
    /**
     * Null until productDetail succeeds, then replaced as a whole by each successful response.
     */
    private ProductDetailModel productDetailModel;
    /**
     * Read once from the "product_id" extra and null if that extra is absent. It is sent as p_id
     * in every request and appended to the description page URL.
     */
    private String product_id;
    private ImageButton ib_shopdetail_collect;
    /**
     * Picture URLs for the image viewer. It is emptied at each load and refilled only by a
     * successful shop_pic_list call, so it stays empty when the product reports no pictures or
     * that fetch fails.
     */
    private List<String> stringList;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        product_id = getIntent().getStringExtra("product_id");
        // Created before loadData, which clears it, and before any click can read it.
        stringList = new ArrayList<>();
        // initView must run first: onClickListener registers on the views it finds, and loadData's
        // callback writes into them.
        initView();
        onClickListener();
        loadData();


    }

    @SuppressLint("SetTextI18n")
    private void setData() {

        RequestOptions options =new RequestOptions().placeholder(R.mipmap.img_shop_cover_unloaded);
        Glide.with(this)
                .load(productDetailModel.getProduct().getPic())
                .apply(options)
                .into(iv_shopdetail_image);
        tv_shopdetail_picNum.setText(productDetailModel.getProduct().getShop_pic_count() + "张图片");
        tv_title.setText(productDetailModel.getProduct().getBrandname());
        tv_jianjie.setText(productDetailModel.getProduct().getName());
        tv_yishou.setText("已售" + productDetailModel.getProduct().getCount() + "件");
        tv_shopname.setText(productDetailModel.getShop().getShop_name());
        tv_shopdetail_map.setText(productDetailModel.getShop().getShop_add());
        DecimalFormat df = new DecimalFormat("0.00");
        // Turns shop_juli into kilometres with two decimals. For example "1534" becomes 1534 /
        // 1000.0 = 1.534, which gives "1.53km)" and shows as "(距您1.53km)".
        String distance = df.format(FrameUtil.parseDouble(productDetailModel.getShop().getShop_juli()) / 1000.0) + "km)";
        tv_distance.setText("(距您" + distance);
        wv_xiangqing.loadUrl(UrlManager.productContent + product_id);
        WebSettings webSettings = wv_xiangqing.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        tv_comment_num.setText("用户评价(" + productDetailModel.getProduct().getShop_comment_count() + ")");
        tv_money.setText(productDetailModel.getProduct().getPrice());
        tv_tuangoumoney.setText("团购价" + productDetailModel.getProduct().getPrice_tuan() + "元");
        // Draws the group-buy price text with a line through it.
        tv_tuangoumoney.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        initScoreControl(productDetailModel.getShop().getShop_pf());
        tv_shopdetail_socre.setText(productDetailModel.getShop().getShop_pf() + "分");
        // The collect button shows as selected only when the flag is exactly "1"; any other value
        // leaves it unselected.
        ib_shopdetail_collect.setSelected(productDetailModel.getProduct().getCollection().equals("1"));
        // With a null comment list no adapter is set, so the list stays empty.
        if (productDetailModel.list != null) {
            // With five comments, only the first three are shown and the "view all" link is made
            // visible. With three or fewer, all are shown and the link is left as the layout has
            // it.
            if (productDetailModel.list.size() > 3) {

                // subList is a view over the model's list, not a copy.
                List<ShopCommentModel> list = productDetailModel.list.subList(0, 3);
                adapter = new ShopCommentAdapter(this, list);
                tv_allcomment.setVisibility(View.VISIBLE);
                tv_allcomment.setText("查看全部评价");
                tv_allcomment.setOnClickListener((view) -> startActivity(new Intent(ProductDetailActivity.this, ShopCommentListActivity.class).
                        putExtra("shop_id", productDetailModel.getShop().getId()).
                        putExtra("p_id", productDetailModel.getProduct().getId())));
            } else {
                adapter = new ShopCommentAdapter(this, productDetailModel.list);
            }
            rv_comment.setAdapter(adapter);
        }
        // The picture request runs only when the reported count is above zero. Otherwise
        // stringList stays empty and tapping the cover does nothing.
        if(FrameUtil.parseInt(productDetailModel.getProduct().getShop_pic_count())>0) {
            Map<String, String> params = new HashMap<>();
            params.put("shop_id", productDetailModel.getShop().getId());
            params.put("p_id", product_id);
            ShopNetwork.shop_pic_list(this, params, new INetworkHelper<List<String>>() {
                @Override
                public void success(List<String> response) {
                    // Replaces rather than appends, so a repeated load does not duplicate URLs.
                    stringList.clear();
                    stringList.addAll(response);
                }

                @Override
                public void error(String message) {
                    showToast(message);
                }
            });
        }

    }


    /**
     * Requests the product with the session token, the product id and the stored longitude and
     * latitude as x and y. The loading dialog is shown before the call and cancelled in both
     * callbacks, so it never stays up after a reply.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("token", getToken());
        params.put("p_id", product_id);
        params.put("x", FrameUtil.Longitude + "");
        params.put("y", FrameUtil.Latitude + "");
        // Drops pictures from any earlier load, so the viewer cannot open stale URLs while the new
        // data arrives.
        stringList.clear();
        loadingActivity.showDialog(this);
        ShopNetwork.productDetail(this, params, new INetworkHelper<ProductDetailModel>() {
            @Override
            public void success(ProductDetailModel response) {
                loadingActivity.cancelDialog();
                productDetailModel = response;
                setData();
            }

            @Override
            public void error(String message) {
                loadingActivity.cancelDialog();
                showToast(message);
            }
        });
    }

    /**
     * Configures the star bar as a display of the shop rating: empty, half and full star bitmaps,
     * then the score.
     */
    private void initScoreControl(double score) {
        sc_shopdetail_score.setClick(false);
        sc_shopdetail_score.setBtDefault(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_star_comment_no));// 设置默认的背景图片
        sc_shopdetail_score.setBtHalf(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_star_half));// 设置选中一半的背景图片
        sc_shopdetail_score.setBtAll(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_star_scoring));// 设置选中的背景图片
        sc_shopdetail_score.setNum(score);// 设置初始化数字
        // Called last, after the bitmaps and number have been set.
        sc_shopdetail_score.initView();
    }

    private void onClickListener() {
        iv_shopdetail_image.setOnClickListener(this);
        img_lianxishangjia.setOnClickListener(this);
        tv_shopdetail_map.setOnClickListener(this);
        tv_shopname.setOnClickListener(this);
        tv_buy.setOnClickListener(this);
    }

    private void initView() {
        iv_shopdetail_image = findViewById(R.id.iv_shopdetail_image);
        img_lianxishangjia = findViewById(R.id.img_lianxishangjia);
        tv_shopdetail_picNum = findViewById(R.id.tv_shopdetail_picNum);
        tv_title = findViewById(R.id.tv_title);
        tv_yishou = findViewById(R.id.tv_yishou);
        tv_jianjie = findViewById(R.id.tv_jianjie);
        tv_shopname = findViewById(R.id.tv_shopname);
        tv_shopdetail_map = findViewById(R.id.tv_shopdetail_map);
        tv_distance = findViewById(R.id.tv_distance);
        tv_comment_num = findViewById(R.id.tv_comment_num);
        tv_allcomment = findViewById(R.id.tv_allcomment);
        tv_money = findViewById(R.id.tv_money);
        tv_tuangoumoney = findViewById(R.id.tv_tuangoumoney);
        tv_buy = findViewById(R.id.tv_buy);
        tv_shopdetail_socre = findViewById(R.id.tv_shopdetail_socre);
        wv_xiangqing = findViewById(R.id.wv_xiangqing);
        rv_comment = findViewById(R.id.rv_comment);
        // Comments are laid out as a vertical list, not reversed.
        rv_comment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration itemDecoration = new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
        // requireNonNull throws NullPointerException if the divider drawable cannot be resolved,
        // instead of passing null to setDrawable.
        itemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_color)));
        rv_comment.addItemDecoration(itemDecoration);
        sc_shopdetail_score = findViewById(R.id.sc_shopdetail_score);
        ib_shopdetail_collect = findViewById(R.id.ib_shopdetail_collect);

    }

    /**
     * Takes the clicked View as a click handler would. It builds a share link, icon, title and
     * message, then opens the share panel.
     */
    public void share(View view) {
        // Nothing to share until the product has loaded.
        if (productDetailModel == null) {
            return;
        }
        // "0" is sent as aid when no member is logged in.
        String userid = "0";
        if (FrameUtil.memberModel != null) {
            userid = FrameUtil.memberModel.getUserid();
        }
        // Fallback title, used only when the loaded model has no product.
        String brandname = "示例商城";
        if (productDetailModel.getProduct() != null) {
            brandname = productDetailModel.getProduct().getBrandname();
        }

        JShareManager jShareManager = JShareManager.getJShareManager(ProductDetailActivity.this);
        // The message joins shop name, product name and price. For shop "A", product "B" and price
        // "9.9" it reads "我在A购买了B,只花了9.9元，快来体验吧！".
        jShareManager.setParams(UrlManager.BASE_URL + "c=share&a=share_reg&aid=" + userid,
                UrlManager.URL + "/tpl/default/images/icon.png", brandname, "我在" + productDetailModel.getShop().getShop_name() +
                        "购买了" + productDetailModel.getProduct().getName() + ",只花了" + productDetailModel.getProduct().getPrice() + "元，快来体验吧！");
        jShareManager.showBroadView();
    }

    /**
     * Does nothing when isLogined() is false. Otherwise it sends the token and product id and
     * shows the server's reply or error as a toast.
     */
    public void collect(View view) {
        if (isLogined()) {
            Map<String, String> params = new HashMap<>();
            params.put("token", getToken());
            params.put("p_id", product_id);
            ShopNetwork.collectProduct(ProductDetailActivity.this, params, new INetworkHelper<String>() {
                @Override
                public void success(String response) {
                    // Flips the flag locally after the server accepts, without re-reading it. "1"
                    // becomes "0", and anything else becomes "1". Without a loaded product only the
                    // server's message is shown.
                    if (productDetailModel != null) {
                        productDetailModel.getProduct().setCollection(productDetailModel.getProduct().getCollection().equals("1") ? "0" : "1");
                        view.setSelected(productDetailModel.getProduct().getCollection().equals("1"));
                    }
                    showToast(response);
                }

                @Override
                public void error(String message) {
                    showToast(message);
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        // The cases except tv_buy show what the loaded product holds (productDetailModel, or its
        // pictures), so they do nothing until it has loaded. tv_buy needs only product_id.
        if (productDetailModel == null && view.getId() != R.id.tv_buy) {
            return;
        }
        switch (view.getId()) {
            // Dials the shop's phone number from the loaded model.
            case R.id.img_lianxishangjia:
                FrameUtil.callPhone(this, productDetailModel.getShop().getShop_tel());
                break;
            case R.id.iv_shopdetail_image:
                // Opens the viewer at the first picture only when the picture list has URLs. If
                // the fetch is still pending, failed or was never made, the tap does nothing.
                if (stringList.size()>0) {
                    startActivity(new Intent(this, ImageDetailsActivity.class).
                            putExtra("urls", stringList.toArray(new String[0])).
                            putExtra("page", 0));
                }
                break;
            case R.id.tv_shopdetail_map:
            case R.id.tv_shopname:
                // Both views share one case. The shop name opens the shop's detail page, and the
                // address opens the map with the shop's coordinates, address and name.
                if (view.getId() == R.id.tv_shopname) {
                    startActivity(new Intent(this, ShopDetailActivity.class).
                            putExtra("shop_id", productDetailModel.getShop().getId()));
                } else {
                    startActivity(new Intent(this, ShopMapActivity.class).
                            putExtra("x", productDetailModel.getShop().getShop_x()).
                            putExtra("y", productDetailModel.getShop().getShop_y()).
                            putExtra("address", productDetailModel.getShop().getShop_add()).
                            putExtra("shopname", productDetailModel.getShop().getShop_name()));
                }
                break;
            // Starts the payment screen with just the product id, so it works even before the
            // detail response has arrived.
            case R.id.tv_buy:
                startActivity(new Intent(this, ShopPayActivity.class).
                        putExtra("p_id", product_id));
                break;
        }
    }
}
