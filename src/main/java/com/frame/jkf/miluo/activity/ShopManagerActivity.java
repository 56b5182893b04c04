/*
 * Shows the signed-in shop owner's management screen: one shopInfo request, sent with the login
 * token when the screen is created, fills the logo, name, id and four money figures. Views are
 * bound in initView before getData runs, because the success callback writes straight into them
 * through setData. The only click handled opens OrderHeXiaoActivity.
 */
package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.model.ShopInfoModel;
import com.frame.jkf.miluo.network.Fragment5Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.loadingActivity;

import java.util.HashMap;
import java.util.Map;

public class ShopManagerActivity extends BaseActivity implements View.OnClickListener {

	private ImageView img_head;
	private TextView tv_name;
	private TextView tv_id;
	private TextView tv_money;
	private TextView tv_allmoney;
	private TextView tv_todaymoney;
	private TextView tv_yestodaymoney;
	private LinearLayout ll_orderhexiao;
	/**
	 * Set only by a successful shopInfo response; setData reads it and runs only after it is
	 * assigned.
	 */
	private ShopInfoModel shopInfoModel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_manager);
		setActivityTitle("店铺管理中心");
		initView();
		onClickListener();
		getData();
	}

	private void getData() {
		// The dialog is closed on both paths; on error the views keep their layout text.
		loadingActivity.showDialog(this);
		Map<String,String> map = new HashMap<>();
		map.put("token", getToken());

		Fragment5Network.shopInfo(this, map, new INetworkHelper<ShopInfoModel>() {
			@Override
			public void success(ShopInfoModel shopInfoModel) {
				loadingActivity.cancelDialog();
				ShopManagerActivity.this.shopInfoModel = shopInfoModel;
				setData();
			}

			@Override
			public void error(String error) {
				loadingActivity.cancelDialog();
				showToast(error);
			}
		});
	}
	@SuppressLint("SetTextI18n")
	private void setData(){
		// The logo is circle-cropped, and the money values are shown as the server's strings
		// unchanged.
		RequestOptions options =new RequestOptions().circleCrop();
		Glide.with(this)
				.load(shopInfoModel.getShop_logo())
				.apply(options)
				.into(img_head);
		tv_name.setText(shopInfoModel.getShop_name());
		tv_id.setText("(ID:"+shopInfoModel.getId()+")");
		tv_money.setText(shopInfoModel.getMoney());
		tv_allmoney.setText(shopInfoModel.getAll());
		tv_todaymoney.setText(shopInfoModel.getDay());
		tv_yestodaymoney.setText(shopInfoModel.getYesterday());

	}
	private void initView() {
		img_head = findViewById(R.id.img_head);
		tv_name = findViewById(R.id.tv_name);
		tv_id = findViewById(R.id.tv_id);
		tv_money = findViewById(R.id.tv_money);
		tv_allmoney = findViewById(R.id.tv_allmoney);
		tv_todaymoney = findViewById(R.id.tv_todaymoney);
		tv_yestodaymoney = findViewById(R.id.tv_yestodaymoney);
		ll_orderhexiao = findViewById(R.id.ll_orderhexiao);
	}

	private void onClickListener() {
		ll_orderhexiao.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		// Only ll_orderhexiao registers this activity as its listener, so the default branch is
		// never reached by the shown views.
		switch (view.getId()) {
			case R.id.ll_orderhexiao:
				startActivity(OrderHeXiaoActivity.class);
				break;
			default:
				break;
		}
	}
}
