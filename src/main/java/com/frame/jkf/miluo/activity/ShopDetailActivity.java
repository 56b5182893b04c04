/*
 * Shows one shop's detail page. The shop id from the launching intent drives one shop_view
 * request, which sends the token and the device's longitude and latitude as x and y; the
 * ShopViewModel it returns fills every section at once. Until that response arrives shopViewModel
 * is null, so share, collect and the phone and map listeners check it before use. showViewData
 * then asks for the shop's picture URLs only when the picture count is positive, and those URLs
 * fill stringList, which the cover image's click hands to the image viewer.
 */
package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.adapter.Fragment1Adapter;
import com.frame.jkf.miluo.adapter.ProductAdapter;
import com.frame.jkf.miluo.adapter.ProductCouponListAdapter;
import com.frame.jkf.miluo.adapter.ShopCommentAdapter;
import com.frame.jkf.miluo.jshare.JShareManager;
import com.frame.jkf.miluo.model.ProductModel;
import com.frame.jkf.miluo.model.ShopCommentModel;
import com.frame.jkf.miluo.model.ShopViewModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.MyListView;
import com.frame.jkf.miluo.widget.MyRecycleView;
import com.frame.jkf.miluo.widget.ScoreControl;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class ShopDetailActivity extends BaseActivity {

	private MyRecycleView rv_comment;
	private MyRecycleView rv_nearProduct;
	private TextView tv_couponnum;
	private TextView tv_productnum;
	private TextView tv_distance;
	private TextView tv_shopdetail_shopname;
	private TextView tv_shopdetail_picNum;
	private ImageView img_lianxishangjia;
	private TextView tv_shopdetail_map;
	private TextView tv_shopdetail_yingyeshijian;
	private TextView tv_shopdetail_socre;
	private ScoreControl sc_shopdetail_score;
	/**
	 * Read once from the "shop_id" intent extra; every request and every child screen launched
	 * from here uses it.
	 */
	private String shop_id;
	/**
	 * Null until the shop_view request succeeds, then replaced by each successful response.
	 */
	private ShopViewModel shopViewModel;
	private ImageButton ib_shopdetail_collect;
	private MyListView lv_daijinquan;
	private ImageView iv_shopdetail_image;
	private ProductCouponListAdapter couponListAdapter;
	private ProductAdapter productAdapter;
	private MyListView lv_tuangou;
	private TextView tv_shengyuneirong;
	private Fragment1Adapter fragment1Adapter;
	private ShopCommentAdapter shopCommentAdapter;
	/**
	 * Picture URLs for the cover viewer; empty until shop_pic_list succeeds, so a cover click
	 * before then does nothing.
	 */
	private List<String> stringList;
	private TextView tv_allcomment;
	private LinearLayout ll_tuangou;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_detail);
		shop_id = getIntent().getStringExtra("shop_id");
		// Views must be bound before registerListener attaches listeners to them, and stringList
		// must exist before loadData clears it or a cover click reads it.
		findViewId();
		registerListener();
		stringList = new ArrayList<>();
		loadingActivity.showDialog(this);
		loadData();
	}

	public void share(View view){
		// Without a logged-in member the share link carries aid=0.
		String userId = "0";
		if (FrameUtil.memberModel != null){
			userId = FrameUtil.memberModel.getUserid();
		}
		String shop_name = "示例商城";
		String description = "";
		// Before the shop has loaded, the share keeps the fixed default title and an empty
		// description.
		if (shopViewModel != null){
			shop_name = shopViewModel.getShop_name();
			description = "地址：" +  shopViewModel.getShop_add() + ",电话：" + shopViewModel.getShop_tel();
		}
		JShareManager jShareManager = JShareManager.getJShareManager(this);
		jShareManager.setParams(UrlManager.BASE_URL + "c=share&a=share_reg&aid=" + userId,
				UrlManager.URL + "/tpl/default/images/icon.png",
				shop_name,
				description);
		jShareManager.showBroadView();
	}

	public void collect(View view) {
		// Does nothing when not logged in; no prompt is shown.
		if (isLogined()) {
			Map<String, String> map = new HashMap<>();
			map.put("token", getToken());
			map.put("shop_id", shop_id);
			ShopNetwork.collection(this, map, new INetworkHelper<String>() {
				@Override
				public void success(String msg) {
					// The server reply carries only a message, so the local flag is toggled and
					// the button's selected state follows it, without reloading. If the shop
					// hasn't loaded yet, only the message is shown.
					if (shopViewModel != null) {
						shopViewModel.setCollect(!shopViewModel.isCollect());
						view.setSelected(shopViewModel.isCollect());
					}
					showToast(msg);
				}

				@Override
				public void error(String error) {
					showToast(error);
				}
			});
		}
	}

	private void loadData() {
		Map map = new HashMap();
		map.put("token", getToken());
		map.put("shop_id", shop_id);
		// x is longitude and y latitude, the same convention ShopMapActivity uses when it reads x
		// and y.
		map.put("x", FrameUtil.Longitude + "");
		map.put("y", FrameUtil.Latitude + "");
		stringList.clear();
		ShopNetwork.shop_view(this, map, new INetworkHelper<ShopViewModel>() {
			@Override
			public void success(ShopViewModel model) {
				// The dialog opened in onCreate is closed on both paths; on error the page keeps
				// its layout defaults.
				loadingActivity.cancelDialog();
				shopViewModel = model;
				shopViewModel.setShop_add(shopViewModel.getShop_add());
				showViewData();
			}

			@Override
			public void error(String error) {
				loadingActivity.cancelDialog();
				showToast(error);
			}
		});
	}

	/**
	 * 初始化评分控件
	 */
	private void initScoreControl(double pf) {
		sc_shopdetail_score.setClick(false);
		sc_shopdetail_score.setBtDefault(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_star_comment_no));
		sc_shopdetail_score.setBtHalf(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_star_half));
		sc_shopdetail_score.setBtAll(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_star_scoring));
		sc_shopdetail_score.setNum(pf);
		sc_shopdetail_score.initView();
	}

	@SuppressLint("SetTextI18n")
	private void showViewData() {
		// Runs only from the shop_view success path, so shopViewModel is non-null here. A null or
		// empty coupon list hides the coupon header.
		if (shopViewModel.couponModelList == null || shopViewModel.couponModelList.size() == 0) {
			tv_couponnum.setVisibility(View.GONE);
		} else {
			tv_couponnum.setVisibility(View.VISIBLE);
			tv_couponnum.setText("代金券(" + shopViewModel.couponModelList.size() + ")");
			couponListAdapter = new ProductCouponListAdapter(this, shopViewModel.couponModelList);
			lv_daijinquan.setAdapter(couponListAdapter);
		}

		if (shopViewModel.productModelList == null || shopViewModel.productModelList.size() == 0){
			ll_tuangou.setVisibility(View.GONE);
		}else{
			// With more than three products only the first three are shown: 5 products give the
			// header 团购(5), three rows and a visible expand text, and a click on it swaps in all
			// five and hides itself. subList is a view of productModelList, so that list must not
			// be structurally changed while the short list is shown.
			int count = shopViewModel.productModelList.size();
				if (count > 3){
					tv_shengyuneirong.setVisibility(View.VISIBLE);
					List<ProductModel> productModels = shopViewModel.productModelList.subList(0, 3);
					productAdapter = new ProductAdapter(this, productModels);
					tv_shengyuneirong.setVisibility(View.VISIBLE);
					tv_shengyuneirong.setOnClickListener(v -> {
						productAdapter.setList(shopViewModel.productModelList);
						tv_shengyuneirong.setVisibility(View.GONE);
					});
				}else{
					productAdapter = new ProductAdapter(this, shopViewModel.productModelList);
				}

				ll_tuangou.setVisibility(View.VISIBLE);
				tv_productnum.setText("团购(" + count + ")");
				lv_tuangou.setAdapter(productAdapter);
		}
		if (shopViewModel.commentModelList != null) {
			// Comments are capped at three the same way, with no expand control; tv_allcomment
			// opens the full list.
			if (shopViewModel.commentModelList.size() > 3) {
				List<ShopCommentModel> commentModels = shopViewModel.commentModelList.subList(0, 3);
				shopCommentAdapter = new ShopCommentAdapter(this, commentModels);
			} else {
				shopCommentAdapter = new ShopCommentAdapter(this, shopViewModel.commentModelList);
			}
			rv_comment.setAdapter(shopCommentAdapter);
		}
		if (shopViewModel.near_shop != null) {
			fragment1Adapter = new Fragment1Adapter(this, shopViewModel.near_shop);
			rv_nearProduct.setAdapter(fragment1Adapter);
		}
		tv_shopdetail_shopname.setText(shopViewModel.getShop_name());
		tv_shopdetail_socre.setText(shopViewModel.getShop_pf() + "分");
		tv_shopdetail_map.setText(shopViewModel.getShop_add());
		DecimalFormat df = new DecimalFormat("0.00");
		// shop_juli is divided by 1000 and labelled km: "1234" gives 1.234, formatted to 1.23, and
		// the text becomes (距您1.23km).
		String juli = df.format(FrameUtil.parseDouble(shopViewModel.getShop_juli()) / 1000) + "km)";
		tv_distance.setText("(距您" + juli);
		tv_shopdetail_yingyeshijian.setText(shopViewModel.getOpen_time());
		tv_shopdetail_picNum.setText(shopViewModel.getShop_pic_count() + "张图片");
		tv_allcomment.setText("全部评论(" + shopViewModel.getShop_comment_count() + "条)");

		RequestOptions options = new RequestOptions().placeholder(R.mipmap.img_shop_cover_unloaded);
		Glide.with(this).load(shopViewModel.getShop_pic()).apply(options).into(iv_shopdetail_image);
		ib_shopdetail_collect.setSelected(shopViewModel.isCollect());
		// The numeric score drives the star control; the same score is shown as text above.
		initScoreControl(shopViewModel.getShop_pf());
		int shop_pic_count = FrameUtil.parseInt(shopViewModel.getShop_pic_count());
		// The picture list is requested only when the parsed count is above zero; otherwise
		// stringList stays empty and the cover click opens nothing.
		if (shop_pic_count > 0) {
			Map<String,String> map =new HashMap<>();
			map.put("shop_id",shop_id);
			ShopNetwork.shop_pic_list(this, map, new INetworkHelper<List<String>>() {
				@Override
				public void success(List<String> strings) {
					// Clearing first keeps a repeated response from duplicating URLs.
					stringList.clear();
					stringList.addAll(strings);
				}

				@Override
				public void error(String error) {
					showToast(error);
				}
			});
		}
	}

	private void findViewId() {
		lv_daijinquan = findViewById(R.id.lv_daijinquan);
		lv_tuangou = findViewById(R.id.lv_tuangou);
		rv_comment = findViewById(R.id.rv_comment);
		rv_comment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		// One divider decoration instance is shared by the comment list and the nearby list.
		DividerItemDecoration dividerItemDecoration =
				new DividerItemDecoration(this, DividerItemDecoration.VERTICAL);
		// requireNonNull throws here if the divider drawable resolves to null.
		dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_color)));
		rv_comment.addItemDecoration(dividerItemDecoration);
		rv_nearProduct = findViewById(R.id.rv_nearProduct);
		rv_nearProduct.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
		rv_nearProduct.addItemDecoration(dividerItemDecoration);
		tv_couponnum = findViewById(R.id.tv_couponnum);
		tv_productnum = findViewById(R.id.tv_productnum);
		tv_distance = findViewById(R.id.tv_distance);
		tv_shopdetail_shopname = findViewById(R.id.tv_shopdetail_shopname);
		tv_shopdetail_picNum = findViewById(R.id.tv_shopdetail_picNum);
		img_lianxishangjia = findViewById(R.id.img_lianxishangjia);
		tv_shopdetail_map = findViewById(R.id.tv_shopdetail_map);
		tv_shopdetail_yingyeshijian = findViewById(R.id.tv_shopdetail_yingyeshijian);
		tv_shopdetail_socre = findViewById(R.id.tv_shopdetail_socre);
		sc_shopdetail_score = findViewById(R.id.sc_shopdetail_score);
		ib_shopdetail_collect = findViewById(R.id.ib_shopdetail_collect);
		iv_shopdetail_image = findViewById(R.id.iv_shopdetail_image);
		tv_shengyuneirong = findViewById(R.id.tv_shengyuneirong);
		ll_tuangou = findViewById(R.id.ll_tuangou);
		tv_allcomment = findViewById(R.id.tv_allcomment);
	}


	private void registerListener() {
		// Opens the viewer on the first picture with every loaded URL.
		iv_shopdetail_image.setOnClickListener(view -> {
			Log.e("iv_shopdetail_image",stringList.size()+"");
			if (stringList.size() > 0) {
				startActivity(new Intent(this, ImageDetailsActivity.class).putExtra("urls",
						stringList.toArray(new String[0])).putExtra("page",0));
			}
		});
		// These listeners read shopViewModel when clicked, so they use the most recently loaded
		// shop, and do nothing before one has loaded.
		img_lianxishangjia.setOnClickListener(view -> {
			if (shopViewModel != null) {
				FrameUtil.callPhone(this,shopViewModel.getShop_tel());
			}
		});
		// These three launches need only shop_id from the intent, so they work before the shop
		// data arrives.
		tv_allcomment.setOnClickListener(view ->
				startActivity(new Intent(this, ShopCommentListActivity.class).
					putExtra("shop_id",shop_id)));
		tv_productnum.setOnClickListener(view ->
				startActivity(new Intent(this, ProductActivity.class).putExtra("shop_id", shop_id)));
		findViewById(R.id.tv_shopdetail_payday).setOnClickListener(view ->
				startActivity(new Intent(this, ShopPayCalendarActivity.class).putExtra("shop_id", shop_id)));
		tv_shopdetail_map.setOnClickListener(view -> {
			if (shopViewModel != null) {
				startActivity(new Intent(this,ShopMapActivity.class).
					putExtra("x",shopViewModel.getShop_x()).
					putExtra("y",shopViewModel.getShop_y()).
					putExtra("address",shopViewModel.getShop_add()).
					putExtra("shopname",shopViewModel.getShop_name()));
			}
		});
	}
}
