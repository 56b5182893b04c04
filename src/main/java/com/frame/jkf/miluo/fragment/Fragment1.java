/*
 * Home screen fragment. After the activity is created it binds views, shows the loading dialog and
 * calls loadData, which fetches the home data (banner, city, version) for the stored coordinates
 * and then chains into loadShopList for the paged shop list. Paging rests on page and isLoadMore.
 * Pull-to-refresh and a city change reset page to 0, and a page-0 reply replaces the list.
 * Stopping at the last row raises page only when the previous reply held exactly 10 rows. Category
 * buttons, banner clicks and scan results open other screens, and the city picker and scanner
 * report back through request codes 102 and 1002.
 */
package com.frame.jkf.miluo.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.FenLeiActivity;
import com.frame.jkf.miluo.activity.PersonalDataActivity;
import com.frame.jkf.miluo.activity.SearchShopActivity;
import com.frame.jkf.miluo.activity.SelectCityActivity;
import com.frame.jkf.miluo.activity.ShopDayListActivity;
import com.frame.jkf.miluo.activity.ShopPayActivity;
import com.frame.jkf.miluo.activity.WebViewActivity;
import com.frame.jkf.miluo.activity.ZXingMyActivity;
import com.frame.jkf.miluo.adapter.Fragment1Adapter;
import com.frame.jkf.miluo.model.Fragment1ListModel;
import com.frame.jkf.miluo.model.HomeModel;
import com.frame.jkf.miluo.network.Fragment1Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.util.CheckUpdateManager;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;
import com.youth.banner.Banner;
import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Fragment1 extends BaseFragment {


    /**
     * Backing list handed to the adapter. It is created in onCreate and only changed in place by
     * loadShopList, so the adapter keeps seeing the same object.
     */
    private List<Fragment1ListModel> shopListModels;
    /**
     * Set in loadData's success callback; initBanner and the banner click listener both read
     * bannerList from it.
     */
    private HomeModel homeModel;
    private RecyclerView recyclerView1;
    private Fragment1Adapter adapter;
    private Banner banner;
    /**
     * Zero-based page index sent to shop_list; raised by the scroll listener and reset to 0 by
     * refresh, a city change and onActivityCreated.
     */
    private int page;                                        //页码
    /**
     * True only when the last shop_list reply held exactly 10 rows, which the scroll listener
     * takes as a sign that another page may exist.
     */
    private boolean isLoadMore = false;
    private CustomSwipeToRefresh st_CustomSwipeToRefresh;            //下拉刷新
    private TextView tv_top_left;
    private TextView tv_search_key;
    private ImageView icon_my;
    private ImageButton ib_f1_button1,
            ib_f1_button2,
            ib_f1_button3,
            ib_f1_button4,
            ib_f1_button5,
            ib_f1_button6,
            ib_f1_button7,
            ib_f1_button8,
            ib_f1_button9,
            ib_f1_button10,
            ib_f1_button11,
            ib_f1_button12,
            ib_f1_button13,
            ib_f1_button14,
            ib_f1_button15;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created here, before onActivityCreated builds the adapter over it.
        shopListModels = new ArrayList<>();
        Log.i("Fragment1", "onCreate");
    }

    //每个Fragment都需要加载的布局
    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // R.layout.XXX 就是你 Fragment 上要加载的 layout。
        Log.i("Fragment1", "onCreateView");
        return inflater.inflate(R.layout.fragment1, container, false);
    }

    //该方法在 onCreate 方法之后才调用。由于 Fragment 依赖于所属的 Activity，我们可以在此方法中查找 Activity 中的控件。这样的话，若有 Fragment 希望共用 Activity 里的某个控件，方法讲最为合适。
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The adapter must exist before findViewId attaches it to the RecyclerView.
        adapter = new Fragment1Adapter(getActivity(), shopListModels);
        Log.i("onActivityCreated", "onActivityCreated");
        findViewId();
        // The dialog stays up until an error callback in loadData or loadShopList, or a shop_list
        // success, cancels it.
        loadingActivity.showDialog(getActivity());
        loadData();
        // Resets paging when onActivityCreated runs again on the same instance, where the field
        // would keep its old value.
        page = 0;
    }


    /**
     * Must run after onCreateView has returned the layout, because every lookup goes through
     * getView() and throws NullPointerException on null. It wires the top bar, fifteen category
     * buttons, the list with its paging scroll listener, and pull-to-refresh.
     */
    private void findViewId() {
    /*
    findViewById()  起始就是透传调用 View.findViewById方法，
    在Fragment中因为没有setContentView()方法，
    所以这里把根View作为上下文，
    findViewById的标准写法应该是 mView.findViewById(int id),
    这里用getView来获取根View,
    正好getView是AndroidSDK中提供的方法
     */
        tv_top_left = Objects.requireNonNull(getView()).findViewById(R.id.tv_top_left);
        // The chosen city comes back through onActivityResult under request code 102.
        tv_top_left.setOnClickListener(view -> startActivityForResult(new Intent(getActivity(), SelectCityActivity.class), 102));
        tv_search_key = Objects.requireNonNull(getView()).findViewById(R.id.tv_search_key);
        tv_search_key.setOnClickListener(view -> startActivity(new Intent(getActivity(), SearchShopActivity.class)));
        icon_my = Objects.requireNonNull(getView()).findViewById(R.id.icon_my);
        icon_my.setOnClickListener(view -> startActivity(PersonalDataActivity.class));
        // 扫码买单：结果在 onActivityResult 的 1002 中处理
        Objects.requireNonNull(getView()).findViewById(R.id.img_saoma).setOnClickListener(view -> startActivityForResult(new Intent(getActivity(), ZXingMyActivity.class), 1002));
        banner = Objects.requireNonNull(getView()).findViewById(R.id.banner);
        ib_f1_button1 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button1);
        ib_f1_button2 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button2);
        ib_f1_button3 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button3);
        ib_f1_button4 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button4);
        ib_f1_button5 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button5);
        ib_f1_button6 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button6);
        ib_f1_button7 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button7);
        ib_f1_button8 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button8);
        ib_f1_button9 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button9);
        ib_f1_button10 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button10);
        ib_f1_button11 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button11);
        ib_f1_button12 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button12);
        ib_f1_button13 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button13);
        ib_f1_button14 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button14);
        ib_f1_button15 = Objects.requireNonNull(getView()).findViewById(R.id.ib_f1_button15);
        // All fifteen buttons share one listener, which tells them apart by view id. The field is
        // set at construction, so it is non-null here.
        ib_f1_button1.setOnClickListener(clickListener);
        ib_f1_button2.setOnClickListener(clickListener);
        ib_f1_button3.setOnClickListener(clickListener);
        ib_f1_button4.setOnClickListener(clickListener);
        ib_f1_button5.setOnClickListener(clickListener);
        ib_f1_button6.setOnClickListener(clickListener);
        ib_f1_button7.setOnClickListener(clickListener);
        ib_f1_button8.setOnClickListener(clickListener);
        ib_f1_button9.setOnClickListener(clickListener);
        ib_f1_button10.setOnClickListener(clickListener);
        ib_f1_button11.setOnClickListener(clickListener);
        ib_f1_button12.setOnClickListener(clickListener);
        ib_f1_button13.setOnClickListener(clickListener);
        ib_f1_button14.setOnClickListener(clickListener);
        ib_f1_button15.setOnClickListener(clickListener);

        recyclerView1 = Objects.requireNonNull(getView()).findViewById(R.id.recyclerView1);
        // adapter is non-null because onActivityCreated creates it before calling this method.
        recyclerView1.setAdapter(adapter);
        recyclerView1.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(getActivity(), R.drawable.recyclerview_divider_color)));
        recyclerView1.addItemDecoration(dividerItemDecoration);
        // Loads the next page when scrolling stops with the last row on screen and the previous
        // page was full.
        recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // The adapter count is the size of shopListModels.
                int count = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount();

                int lastPosition = Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();

                // Guards the empty list. There findLastVisibleItemPosition gives -1 and the count
                // is 0, so count - lastPosition is 0 - (-1) = 1 and would otherwise pass. For a
                // filled list, 10 rows with row 9 visible gives 10 - 9 = 1.
                int visibleChildCount = recyclerView.getChildCount();
                //值为true，表示上一页返回了10条数据，可以加载更多。当前页面为非拖动状态，当前页面最后一条数据为总数据的最后一条时执行，不为一的话表示滚动条不在最后就不用加载数据  此判断的作用就是滑到总条数的最后一条显示的时候就加载下一页
                //此时执行加载数据操作，页码加1
                if (isLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (count - lastPosition == 1)
                        && (visibleChildCount > 0)) {
                    // page is raised before the request; loadShopList's error callback rolls it
                    // back to match the rows shown.
                    page++;
                    loadShopList();
                }

            }
        });
        st_CustomSwipeToRefresh = Objects.requireNonNull(getView()).findViewById(R.id.st_CustomSwipeToRefresh);
        // A refresh asks again for page 0, and the success callback then clears the list before
        // adding rows.
        st_CustomSwipeToRefresh.setOnRefreshListener(() -> {
            page = 0;
            loadShopList();
        });
        // 设置下拉刷新时的颜色值,颜色值需要定义在xml中
        st_CustomSwipeToRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light, R.color.holo_orange_light, R.color.holo_red_light);
    }

    /**
     * Coordinates are turned into strings by concatenation and sent as "x" and "y". On success the
     * server's city replaces FrameUtil.cityid and cityName, and only then is the shop list
     * requested. On error the dialog closes and no shop list is loaded.
     */
    private void loadData() {
        Map<String, String> params = new HashMap<>();
        params.put("x", FrameUtil.Longitude + "");
        params.put("y", FrameUtil.Latitude + "");
        Log.i("loadDatassssss", FrameUtil.Longitude + "," + FrameUtil.Latitude);
        Fragment1Network.mains(getActivity(), params, new INetworkHelper<HomeModel>() {
            @Override
            public void success(HomeModel data) {
                homeModel = data;
                // The version is kept in FrameUtil and also passed straight to the update check.
                FrameUtil.ver = data.ver;
                CheckUpdateManager.getUpdateManager(getActivity()).checkUpdate(data.ver);
                initBanner();
                // data.city must be non-null here. Its id is stored before loadShopList reads
                // FrameUtil.cityid below.
                tv_top_left.setText(data.city.getName());
                FrameUtil.cityid = data.city.getCityid();
                FrameUtil.cityName = data.city.getName();
                // Chained after the home data because the list request needs the city id set just
                // above.
                loadShopList();
            }

            @Override
            public void error(String msg) {
                loadingActivity.cancelDialog();
                showToast(msg);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from launches made in findViewId: 102 is the city picker and 1002 the code
        // scanner. data is read only when resultCode is RESULT_OK.
        switch (requestCode) {
            case 102:
                if (resultCode == Activity.RESULT_OK) {
                    // The picker's extras "cityid" and "cityname" override the city loadData
                    // stored.
                    FrameUtil.cityid = data.getStringExtra("cityid");
                    FrameUtil.cityName = data.getStringExtra("cityname");
                    Log.e("cityid", FrameUtil.cityid);
                    tv_top_left.setText(FrameUtil.cityName);
                    // A new city starts its list again at page 0.
                    page = 0;
                    loadShopList();
                }
                break;
            case 1002:
                if (resultCode == Activity.RESULT_OK) {
                    // A missing "result_type" defaults to -1, so only a result type of 1 is
                    // handled.
                    if (data.getIntExtra("result_type", -1) == 1) {  // 二维码的返回值
                        String shopId = data.getStringExtra("result_string");
                        // Only text with the "shopqrcode:" prefix goes to the server, e.g.
                        // "shopqrcode:A12" is sent as qrcode "A12". Any other scanned text is
                        // shown as a toast.
                        if (shopId.startsWith("shopqrcode:")) {
                            shopId = shopId.substring("shopqrcode:".length());
                            Log.i("shopqrcode", shopId);
                            Map<String, String> params = new HashMap<>();
                            // No login check here; the token is "" when no member is stored.
                            params.put("token", getToken());
                            params.put("qrcode", shopId);
                            Fragment1Network.qrcode(getActivity(), params, new INetworkHelper<String>() {
                                @Override
                                public void success(String s) {
                                    // The server's reply is the item to pay for (ShopPayActivity
                                    // reads p_id). Both extras go through the "key=value" overload.
                                    startActivity(ShopPayActivity.class, "p_id=" + s, "from=1");
                                }

                                @Override
                                public void error(String msg) {
                                    showToast(msg);
                                }
                            });
                        } else {
                            showToast(shopId);
                        }
                    }

                }
                break;

        }
        // super still receives every result, handled or not.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Sends city id, page and coordinates. The callbacks close both the loading dialog and the
     * refresh spinner, so any of the three callers (first load, refresh, scroll) ends in a settled
     * UI.
     */
    private void loadShopList() {
        Map<String, String> params = new HashMap<>();
        params.put("cityid", FrameUtil.cityid);
        params.put("page", page + "");
        params.put("x", "" + FrameUtil.Longitude);
        params.put("y", "" + FrameUtil.Latitude);
        Log.i("loadShopList", FrameUtil.Longitude + "," + FrameUtil.Latitude);
        Fragment1Network.shop_list(getActivity(), params, new INetworkHelper<List<Fragment1ListModel>>() {
            @Override
            public void success(List<Fragment1ListModel> data) {
                loadingActivity.cancelDialog();
                st_CustomSwipeToRefresh.setRefreshing(false);
                // A full page of 10 keeps paging on; e.g. a reply of 7 rows stops further scroll
                // loads until a reply of 10 arrives again.
                isLoadMore = data.size() == 10;
                // Page 0 replaces the list (first load, refresh, city change); any later page
                // appends to it.
                if (page == 0) {
                    shopListModels.clear();
                }
                shopListModels.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String msg) {
                loadingActivity.cancelDialog();
                st_CustomSwipeToRefresh.setRefreshing(false);
                // page goes back to the last page shown (10 rows each, 0 when none), so the next
                // scroll asks again for the page that failed.
                page = (shopListModels.size() - 1) / 10;
                showToast(msg);
            }
        });
    }


    /**
     * Builds image and title lists in bannerList order, so banner position i matches
     * bannerList.get(i) in F1OnBannerListener.
     */
    private void initBanner() {
        List<String> images = new ArrayList<>();
        List<String> titles = new ArrayList<>();
        // The loop variable shadows the banner field only inside the loop; the calls after it use
        // the Banner view field.
        for (com.frame.jkf.miluo.model.Banner banner : homeModel.bannerList) {
            images.add(banner.getPic());
            titles.add(banner.getTitle());
        }
        //设置图片加载器
        banner.setImageLoader(new MyLoader());
        //设置图片集合
        banner.setImages(images);
        //设置轮播标题
        banner.setBannerTitles(titles);
        //设置点击事件
        banner.setOnBannerListener(new F1OnBannerListener());
        //banner设置方法全部调用完毕时最后调用
        banner.start();
    }

    /**
     * The banner hands back each pic string from initBanner as path, cast to String here; Glide
     * shows the placeholder image until it has loaded.
     */
    private class MyLoader extends ImageLoader {
        @Override
        public void displayImage(Context context, Object path, ImageView imageView) {
            RequestOptions options = new RequestOptions();
            Glide.with(context).load((String) path).apply(options.placeholder(R.mipmap.img_banner_unloaded)).into(imageView);
        }
    }

    /**
     * position indexes homeModel.bannerList directly, relying on the order set in initBanner.
     */
    class F1OnBannerListener implements OnBannerListener {
        @Override
        public void OnBannerClick(int position) {
            String title = "title=" + homeModel.bannerList.get(position).getTitle();
            String url = "url=" + homeModel.bannerList.get(position).getUrl();
            // Only non-empty URLs starting with "http" (so "https" too) open the web view; other
            // entries ignore the click. Both extras go through the "key=value" overload, which
            // splits only at the first "=", so query strings in the URL survive.
            if (homeModel.bannerList.get(position).getUrl().length() > 0 && homeModel.bannerList.get(position).getUrl().startsWith("http")) {
                startActivity(WebViewActivity.class, title, url);
            }
        }
    }

    //每个 Fragment 几乎都有 Activity 型的容器，
    //当容器 Activity 被创建出来的时候，并且该 Activity 被显示出来（显示在屏幕之内）的时候，
    //那么相应的 Fragment 就会被触发到 onStart 方法。
    @Override
    public void onStart() {
        super.onStart();
        Log.i("Fragment1", "onStart");
    }

    //Fragment 可见的生命周期结束，Fragment 进入可执行状态
    @Override
    public void onResume() {
        super.onResume();
        Log.i("Fragment1", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("Fragment1", "onPause");
    }

    //完成此方法后，Fragment 就会进入不可见阶段
    @Override
    public void onStop() {
        super.onStop();
        Log.i("Fragment1", "onStop");
    }

    /**
     * 当 Fragment 中的布局被移除的时候调用
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("Fragment1", "onDestroyView");
    }

    //这也是 Fragment 的最后一个阶段
    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Fragment1", "onDestroy");
    }

    //Fragment 和 Activity 解除关联的时候调用
    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("Fragment1", "onDestroy");
    }

    /**
     * Each category button opens the shop list with a fixed pair of strings plus a display title,
     * passed on unchanged. The last button opens the full category screen instead, and an unknown
     * id does nothing.
     */
    private View.OnClickListener clickListener = v -> {
        switch (v.getId()) {
            case R.id.ib_f1_button1:// 美食
                openShop("0", "1", "美食");
                break;
            case R.id.ib_f1_button2:// 酒店
                openShop("0", "20", "酒店");
                break;
            case R.id.ib_f1_button3:// 休闲娱乐
                openShop("0", "2", "休闲娱乐");
                break;
            case R.id.ib_f1_button4:// ktv
                openShop("2", "10", "KTV");
                break;
            case R.id.ib_f1_button5:// 丽人
                openShop("0", "22", "丽人");
                break;
            case R.id.ib_f1_button6:// 婚纱摄影
                openShop("3", "396", "婚纱摄影");
                break;
            case R.id.ib_f1_button7:// 学习培训
                openShop("0", "20285", "学习培训");
                break;
            case R.id.ib_f1_button8:// 洗车
                openShop("27", "20115", "洗车");
                break;
            case R.id.ib_f1_button9:// 小吃快餐
                openShop("1", "36", "小吃快餐");
                break;
            case R.id.ib_f1_button10:// 生活服务
                openShop("0", "3", "生活服务");
                break;
            case R.id.ib_f1_button11:// 甜食饮品
                openShop("1", "11", "甜食饮品");
                break;
            case R.id.ib_f1_button12:// 足疗按摩
                openShop("2", "52", "足疗按摩");
                break;

            case R.id.ib_f1_button13:// 母婴亲子
                openShop("0", "20007", "母婴亲子");
                break;
            case R.id.ib_f1_button14:// 家装
                openShop("0", "20179", "家装");
                break;
            case R.id.ib_f1_button15:// 分类
                startActivity(FenLeiActivity.class);
                break;

            default:
                break;
        }
    };

    /**
     * The three values become String extras "type_id", "id" and "title" for ShopDayListActivity.
     */
    private void openShop(String type_id, String id, String title) {
        startActivity(new Intent(getActivity(), ShopDayListActivity.class).putExtra("type_id", type_id).putExtra("id", id).putExtra("title", title));
    }


}
