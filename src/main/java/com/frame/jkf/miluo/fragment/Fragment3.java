/*
 * Shows four order lists as tabs over a ViewPager. onActivityCreated fills a fragment list and a
 * title list in matching order, then calls initView, whose pager adapter reads both by page
 * position, so the two lists must keep the same length and order. The tabs stay on screen together
 * in fixed mode and take their labels from the adapter's page titles.
 */
package com.frame.jkf.miluo.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.frame.jkf.miluo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class Fragment3 extends BaseFragment {

    private List<Fragment> fragmentList;
    private List<String> titleList;
    private TabLayout tabLayout;
    private ViewPager viewpager;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment3, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // New page fragments are built on every onActivityCreated. FragmentPagerAdapter calls
        // getItem only for positions the child fragment manager doesn't already hold, so an
        // existing page instance may be shown instead.
        fragmentList = new ArrayList<>();
        fragmentList.add(new OrderFragment1());
        fragmentList.add(new OrderFragment2());
        fragmentList.add(new OrderFragment3());
        fragmentList.add(new OrderFragment4());

        titleList = new ArrayList<>();
        titleList.add("全部");
        titleList.add("待使用");
        titleList.add("待评价");
        titleList.add("退款/售后");
        initView();
    }

    private void initView() {
        viewpager = Objects.requireNonNull(getView()).findViewById(R.id.viewpager);
        tabLayout = Objects.requireNonNull(getView()).findViewById(R.id.tabLayout);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);//设置模式 固定；
        //设置适配器
        FragmentPagerAdapter pagerAdapter = new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public int getCount() {
                // The count comes from titleList, so fragmentList needs at least as many entries
                // or getItem throws IndexOutOfBoundsException.
                return titleList.size();
            }

            @Override
            public Fragment getItem(int position) {
                return fragmentList.get(position);
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titleList.get(position);
            }
        };
        viewpager.setAdapter(pagerAdapter);
        //绑定
        tabLayout.setupWithViewPager(viewpager);
        tabLayout.setTabsFromPagerAdapter(pagerAdapter);
    }

    @Override
    public void onResume() {
        Log.i("Fragment3","onResume");
        super.onResume();
    }
}
