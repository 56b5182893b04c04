/*
 * Shows one shop's position on an embedded AMap 2D map and offers route planning in three external
 * map apps. The launching intent supplies x (longitude) and y (latitude) as strings plus the
 * address and shop name; onCreate centres the camera on that point and places a single marker.
 * Each app button first checks by package name that the app is installed, then builds a deep-link
 * URI. The com.baidu.BaiduMap route first sends x and y to MapNetwork.geoconv and uses the
 * converted pair with coord_type bd09ll; the other two use the raw values. MapView lifecycle calls
 * are forwarded from the activity's own callbacks.
 */
package com.frame.jkf.miluo.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.CameraUpdate;
import com.amap.api.maps2d.CameraUpdateFactory;
import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.model.BitmapDescriptorFactory;
import com.amap.api.maps2d.model.CameraPosition;
import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.MarkerOptions;
import com.amap.api.maps2d.model.MyLocationStyle;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.MapNetwork;
import com.frame.jkf.miluo.util.FrameUtil;

import java.util.HashMap;
import java.util.Map;

public class ShopMapActivity extends BaseActivity {
	private MapView mMapView = null;
	private String x;
	private String y;
	private TextView tv_map_shopname;
	private TextView tv_map_address;
	private TextView tv_map_baidumap;
	private TextView tv_map_qqmap;
	private TextView tv_map_amapuri;
	/**
	 * Read inside the geoconv callback as ShopMapActivity.this.address, because a local named
	 * address shadows it there.
	 */
	String address;
	private String shopname;
	private LinearLayout ll_map_navi;

	private AMap aMap;
	private MyLocationStyle myLocationStyle;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_map);
		x = getIntent().getStringExtra("x");
		y = getIntent().getStringExtra("y");
		Log.e("address",x);
		Log.e("address",y);
		address = getIntent().getStringExtra("address");
		shopname = getIntent().getStringExtra("shopname");
		mMapView = findViewById(R.id.mv_shop_map);
		// MapView must receive onCreate with the saved state before getMap is called.
		mMapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mMapView.getMap();
		}
		tv_map_shopname = findViewById(R.id.tv_map_shopname);
		tv_map_shopname.setText(shopname);
		tv_map_address = findViewById(R.id.tv_map_address);
		tv_map_address.setText(address);
		tv_map_amapuri = findViewById(R.id.tv_map_amapuri);
		tv_map_baidumap = findViewById(R.id.tv_map_baidumap);
		tv_map_qqmap = findViewById(R.id.tv_map_qqmap);
		ll_map_navi = findViewById(R.id.ll_map_navi);
		registerListener();
		// LatLng takes latitude first, so y comes before x: x "120.5" and y "30.2" give
		// LatLng(30.2, 120.5).
		LatLng lng =new LatLng(FrameUtil.parseDouble(y),FrameUtil.parseDouble(x));
		// Zoom 18, tilt 30 and bearing 0, centred on the shop.
		changeCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(lng, 18f, 30, 0)));
		// Clearing first leaves the shop marker as the only overlay.
		aMap.clear();
		MarkerOptions markerOption = new MarkerOptions().position(lng)
				.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(getResources(),
				R.mipmap.details_btn_adress)));
		aMap.addMarker(markerOption);
	}


	private void registerListener() {
		tv_map_amapuri.setOnClickListener(v -> {
			if (!isAppInstalled("com.autonavi.minimap")) {
				showToast("未安装高德地图");
				return;
			}
			// Raw coordinates go in as dlat=y and dlon=x, and setPackage binds the intent to
			// com.autonavi.minimap.
			String url = "amapuri://route/plan/?dlat=" + y + "&dlon=" + x + "&sname=我的位置" + "&dname=" + address + "&dev=0&t=0";
			Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
			intent.addCategory("android.intent.category.DEFAULT");
			intent.setPackage("com.autonavi.minimap");
			startActivity(intent);
		});
		tv_map_baidumap.setOnClickListener(view -> {

			if (!isAppInstalled("com.baidu.BaiduMap")) {
				showToast("未安装百度地图");
				return;
			}
			Log.i("MapNetwork.geoconv",x + "," + y);
			Map<String,String> map = new HashMap<>();
			map.put("x",x);
			map.put("y",y);
			MapNetwork.geoconv(this, map, new INetworkHelper<StringBuffer>() {
				@Override
				public void success(StringBuffer converted) {
					// The response must hold "x,y": split[0] becomes x and split[1] y, and these
					// locals shadow the fields of the same names.
					String[] split = converted.toString().split(",");
					String y = split[1];
					String x = split[0];
					String address = "baidumap://map/direction?origin=我的位置&destination=name:" + ShopMapActivity.this.address + "|latlng:" + y + "," + x +"&coord_type=bd09ll&mode=driving&src=YOUR_APP_SRC";
					Intent intent = new Intent("android.intent.action.VIEW", android.net.Uri.parse(address));
					intent.addCategory("android.intent.category.DEFAULT");
					startActivity(intent);
				}

				@Override
				public void error(String error) {
					showToast(error);
				}
			});
		});
		tv_map_qqmap.setOnClickListener(view -> {
			if (!isAppInstalled("com.tencent.map")) {
				showToast("未安装腾讯地图");
				return;
			}
			// tocoord is latitude then longitude, so y comes before x, both unconverted; this
			// intent is not bound to a package.
			startActivity(new Intent("android.intent.action.VIEW", Uri.parse("qqmap://map/routeplan?type=drive&from=&fromcoord=&to=" + address + "&tocoord=" + y + "," + x + "&policy=0&referer=YOUR_APP_REFERER")));
		});
	}

	/**
	 * True only when getPackageInfo finds the package; NameNotFoundException is turned into false.
	 */
	public boolean isAppInstalled(String uri) {
		PackageInfo packageInfo;
		try {
			packageInfo = getPackageManager().getPackageInfo(uri, 0);
		} catch (PackageManager.NameNotFoundException e) {
			packageInfo = null;
			e.printStackTrace();
		}
		return packageInfo != null;
	}

	public void openLocalNavi(View view) {
		// Toggles ll_map_navi; any state other than GONE, INVISIBLE included, becomes GONE.
		if (ll_map_navi.getVisibility() == View.GONE) {
			ll_map_navi.setVisibility(View.VISIBLE);
		} else {
			ll_map_navi.setVisibility(View.GONE);
		}
	}

	private void changeCamera(CameraUpdate update) {
		aMap.moveCamera(update);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The embedded MapView needs each lifecycle event forwarded, including this one, onResume,
		// onPause and onSaveInstanceState below.
		mMapView.onDestroy();

	}

	@Override
	protected void onResume() {
		super.onResume();
		mMapView.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mMapView.onPause();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		mMapView.onSaveInstanceState(outState);
	}
}
