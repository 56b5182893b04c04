/*
 * Lets the user pick a city and hands the choice back to the calling screen through backResult,
 * which sets RESULT_OK with "cityid" and "cityname" extras and finishes. Recent cities come from
 * CityRecordDBHelper. The located city and the open-city list come from one
 * Fragment1Network.location call made with the coordinates in FrameUtil. The open-city chips are
 * built only after that call succeeds, since they read openCityModel, which its success callback
 * sets. Picks from the located row or the open-city list are recorded before returning; picks from
 * the recent list are not.
 */
package com.frame.jkf.miluo.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.util.TypedValue;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.dbhelper.CityRecordDBHelper;
import com.frame.jkf.miluo.model.City;
import com.frame.jkf.miluo.model.OpenCityModel;
import com.frame.jkf.miluo.network.Fragment1Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.DensityUtil;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.widget.TagLayout;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SelectCityActivity extends BaseActivity {
    LinearLayout ll_location;
    TextView tv_location_city;
    TextView tv_location_state;
    CityRecordDBHelper cityRecordDBHelper;
    /**
     * Null until the location call succeeds; initViewData and the located-row click both read it.
     */
    OpenCityModel openCityModel;
    private TagLayout tl_selectcity_zuijin;
    private TagLayout tl_selectcity_yikai;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_selectcity);
        cityRecordDBHelper = new CityRecordDBHelper(this);
        // The current city is recorded before loadRecent reads the list, so that read already sees
        // it.
        cityRecordDBHelper.insertRecord(FrameUtil.cityid, FrameUtil.cityName);
        ll_location = findViewById(R.id.ll_location);
        tv_location_city = findViewById(R.id.tv_location_city);
        tv_location_state = findViewById(R.id.tv_location_state);
        tl_selectcity_zuijin = findViewById(R.id.tl_selectcity_zuijin);
        tl_selectcity_yikai = findViewById(R.id.tl_selectcity_yikai);
        loadRecent();
        loadData();
    }

    private void loadData() {
        Map<String, String> map = new HashMap<>();
        // Longitude goes out as "x" and latitude as "y".
        map.put("x", FrameUtil.Longitude + "");
        map.put("y", FrameUtil.Latitude + "");
        Fragment1Network.location(this, map, new INetworkHelper<OpenCityModel>() {
            @Override
            public void success(OpenCityModel data) {
                openCityModel = data;
                tv_location_city.setText(openCityModel.getName());
                // Only an open value of "1" makes the located row clickable; for any other value
                // the status text changes but no click listener is set, so tapping the row does
                // nothing.
                if ("1".equals(data.getOpen())) {
                    tv_location_state.setText("定位城市已开通");
                    ll_location.setOnClickListener((v) -> {
                        cityRecordDBHelper.insertRecord(openCityModel.getCityid(), openCityModel.getName());
                        backResult(openCityModel.getCityid(), openCityModel.getName());
                    });
                } else {
                    tv_location_state.setText("定位城市未开通");
                }
                // Runs for open and not-open cities alike, so the open-city list appears either
                // way; on error it never runs and the list stays empty.
                initViewData();
            }

            @Override
            public void error(String message) {
                showToast(message);
            }
        });
    }

    private void loadRecent() {
        List<City> cityList = cityRecordDBHelper.getCityRecordList();
        int len = cityList.size();
        // Each chip captures its own City from the loop, so a tap returns that city's id and name.
        for (int i = 0; i < len; i++) {
            City city = cityList.get(i);
            TextView tv = new TextView(this);
            tv.setText(city.getName());
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int horizontal = DensityUtil.dip2px(this, 12);
            int margin = DensityUtil.dip2px(this, 8);
            int vertical = DensityUtil.dip2px(this, 6);
            Log.i("DensityUtil.dip2px", horizontal + "," + margin);
            layoutParams.setMargins(margin, margin, margin, margin);
            tv.setLayoutParams(layoutParams);
            tv.setBackgroundResource(R.drawable.tv_background_red);
            tv.setPadding(horizontal, vertical, horizontal, vertical);
            // Returns straight away without writing a record.
            tv.setOnClickListener((v) -> {
                backResult(city.getCityid(), city.getName());
            });
            tl_selectcity_zuijin.addView(tv);
        }
    }

    /**
     * Builds a chip for every city in openCityModel.citylist. It must not be called before
     * openCityModel is set, or it throws on the null model.
     */
    final void initViewData() {
        int len = openCityModel.citylist.size();
        for (int i = 0; i < len; i++) {
            City city = openCityModel.citylist.get(i);
            TextView tv = new TextView(this);
            tv.setText(city.getName());
            tv.setTextColor(getResources().getColor(R.color.colorPrimary));
            tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            int horizontal = DensityUtil.dip2px(this, 12);
            int margin = DensityUtil.dip2px(this, 8);
            int vertical = DensityUtil.dip2px(this, 6);
            Log.i("DensityUtil.dip2px", horizontal + "," + margin);
            layoutParams.setMargins(margin, margin, margin, margin);
            tv.setLayoutParams(layoutParams);
            tv.setBackgroundResource(R.drawable.tv_background_red);
            tv.setPadding(horizontal, vertical, horizontal, vertical);
            tv.setOnClickListener((v) -> {
                cityRecordDBHelper.insertRecord(city.getCityid(), city.getName());
                backResult(city.getCityid(), city.getName());
            });
            tl_selectcity_yikai.addView(tv);
        }
    }

    /**
     * Shared exit for all three pick paths; the extras carry the id and name exactly as passed in.
     */
    final void backResult(String cityid, String cityname) {
        setResult(RESULT_OK, new Intent().putExtra("cityid", cityid).putExtra("cityname", cityname));
        finish();
    }

}
