/*
 * Hosts the app's five bottom tabs. onCreate restores the saved member into shared FrameUtil
 * state, records the last known coordinates when fine location is granted, then wires each
 * BottomButton to selectTab and opens tab 0. selectTab keeps one fragment per tab, creates it on
 * first selection and afterwards hides and shows it in one transaction, while current tracks the
 * visible tab. The shop list tab is rebuilt if FrameUtil.cityid changed since it was created, and
 * tab 3 also launches the shop web page on each press when isLogined() is true.
 */
package com.frame.jkf.miluo;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.frame.jkf.miluo.activity.BaseActivity;
import com.frame.jkf.miluo.activity.ShopWebActivity;
import com.frame.jkf.miluo.fragment.Fragment1;
import com.frame.jkf.miluo.fragment.Fragment2;
import com.frame.jkf.miluo.fragment.Fragment3;
import com.frame.jkf.miluo.fragment.Fragment4;
import com.frame.jkf.miluo.fragment.Fragment5;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.PermissionsUtil;
import com.frame.jkf.miluo.util.SharePreferenceUtil;
import com.frame.jkf.miluo.widget.BottomButton;

/**
 * 首页：五个标签页，各页在第一次选中时创建（商家页读首页设置的 cityid）；第四个标签同时打开商城网页
 */
public class MainActivity extends BaseActivity {
    /**
     * buttons and fragments share one index, 0 to 4, in the order of the layout ids in onCreate.
     */
    private final BottomButton[] buttons = new BottomButton[5];
    private final Fragment[] fragments = new Fragment[5];
    /**
     * -1 means no tab is shown yet, so the first selectTab has nothing to hide.
     */
    private int current = -1;
    private String shopListCity;                     // 商家页创建时的城市

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 本地保存的登录会员
        FrameUtil.sharePreferenceUtil = new SharePreferenceUtil(this, FrameUtil.LOCALDATAFILENAME);
        // getBoolData defaults to true, so when no flag is stored the member is not restored.
        if (!FrameUtil.sharePreferenceUtil.getBoolData(FrameUtil.ISCLEANTOKEN, true)) {
            FrameUtil.memberModel = FrameUtil.sharePreferenceUtil.getObjectData(FrameUtil.LOCALMEMBER);
        }
        // 设备最后已知的位置（有定位权限时），首页、商家页和选择城市按它算距离和定位城市
        if (PermissionsUtil.hasPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            // getProviders(true) returns enabled providers only; the first with a non-null fix
            // wins, and if none has one the coordinates are left unchanged.
            for (String provider : locationManager.getProviders(true)) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    FrameUtil.Latitude = location.getLatitude();
                    FrameUtil.Longitude = location.getLongitude();
                    break;
                }
            }
        }
        setContentView(R.layout.activity_main);
        int[] ids = {R.id.bb_tab1, R.id.bb_tab2, R.id.bb_tab3, R.id.bb_tab4, R.id.bb_tab5};
        for (int i = 0; i < ids.length; i++) {
            // Copied into an effectively final local so each lambda captures its own index.
            final int index = i;
            buttons[i] = findViewById(ids[i]);
            buttons[i].setOnClickListener(v -> selectTab(index));
        }
        selectTab(0);
    }

    private void selectTab(int index) {
        // 商城：每次点击都打开商城网页（未登录先登录），并显示第四页
        if (index == 3 && isLogined()) {
            startActivity(new Intent(this, ShopWebActivity.class).putExtra("url", UrlManager.shopAddress + getToken()));
        }
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0) {
            buttons[current].setNormal();
            transaction.hide(fragments[current]);
        }
        // 首页换了城市后，商家页重新创建以加载新城市
        if (index == 1 && fragments[1] != null && !String.valueOf(FrameUtil.cityid).equals(shopListCity)) {
            transaction.remove(fragments[1]);
            fragments[1] = null;
        }
        if (fragments[index] == null) {
            if (index == 1) {
                shopListCity = String.valueOf(FrameUtil.cityid);
            }
            fragments[index] = newFragment(index);
            transaction.add(R.id.fl_content, fragments[index]);
        } else {
            transaction.show(fragments[index]);
        }
        // The hide, remove, add and show steps all apply together at commit.
        transaction.commit();
        buttons[index].setSelected();
        // Updated last so the next call hides this tab.
        current = index;
    }

    /**
     * Any index other than 0 to 3 yields Fragment5.
     */
    private Fragment newFragment(int index) {
        switch (index) {
            case 0:
                return new Fragment1();
            case 1:
                return new Fragment2();
            case 2:
                return new Fragment3();
            case 3:
                return new Fragment4();
            default:
                return new Fragment5();
        }
    }
}
