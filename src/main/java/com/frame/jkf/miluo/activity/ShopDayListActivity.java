/*
 * Shows a paged list of shops in the current city, filtered by a two-level class, an area and a
 * sort order picked from drop-down panels. onCreate reads the starting type_id and id from the
 * intent, wires the views and listeners, requests the class and area options, builds the sort
 * options locally and asks for page 0 of the list. Each filter pick writes one of type, type_id,
 * area or sort, resets page to 0 and calls loadShopList, which sends whichever of those fields are
 * non-null. The option lists and the indexes currentClass, currentArea and currentSort are shared
 * by the callbacks and listeners, so each pick clears the flag at the old index before it stores
 * the new one.
 */
package com.frame.jkf.miluo.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.adapter.Fragment2Adapter;
import com.frame.jkf.miluo.adapter.ShopAreaAdapter;
import com.frame.jkf.miluo.adapter.ShopSortAdapter;
import com.frame.jkf.miluo.adapter.ShopTypeAdapter;
import com.frame.jkf.miluo.model.AreaModel;
import com.frame.jkf.miluo.model.Fragment2ListModel;
import com.frame.jkf.miluo.model.ShopType;
import com.frame.jkf.miluo.model.SortModel;
import com.frame.jkf.miluo.network.Fragment2Network;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopNetwork;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * 商家列表，可按分类、区域、排序筛选
 * 传入参数：type_id，id（作为type），title
 */

public class ShopDayListActivity extends BaseActivity {
    private List<SortModel> sortModels;//排序数组
    private List<AreaModel> areaModelList;//区域数组
    private List<ShopType> shopTypeList;//一级选择范围
    /**
     * Backs the list adapter as the same instance; it is cleared and refilled but never replaced,
     * so the adapter always sees its contents.
     */
    private List<Fragment2ListModel> shopListModels;
    /**
     * True only when the last page came back with exactly 10 rows; the scroll listener loads the
     * next page only while it is true.
     */
    private boolean isLoadMore;
    /**
     * Zero-based page sent as "page"; a result for page 0 replaces the list, any other page
     * appends to it.
     */
    private int page = 0;
    private TextView tv_shopClass, tv_shopArea, tv_shopSort;
    private ListView lv_shopClass, lv_shopClass2, lv_shopArea, lv_shopSort;
    private RecyclerView rlv_day_recyclerView1;
    private CustomSwipeToRefresh st_CustomSwipeToRefresh;
    private LinearLayout ll_shoptype, ll_framekuang;
    private Fragment2Adapter adapter;
    /**
     * Index of the selected item in shopTypeList, areaModelList and sortModels. Index 0 is the
     * added "all" entry in each list, so the first class from the server sits at index 1.
     */
    private int currentClass, currentArea, currentSort;
    /**
     * When type_id is "0", type alone names a first-level class; otherwise type_id is the
     * first-level id and type the second-level id.
     */
    private String type_id;
    private String type;
    /**
     * area and sort stay null until picked, and null keeps them out of the request.
     */
    private String area;
    private String sort;
    private String title;
    private boolean isFirst = false;//判断是否第一次进入一级选择范围，设置adapter（分类加载成功后才设置）
    private int openstate;//当前展开的筛选项：1分类，2区域，3排序

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_daylist);
        type_id = getIntent().getStringExtra("type_id");
        type = getIntent().getStringExtra("id");
        title = getIntent().getStringExtra("title");
        setActivityTitle(title);
        findViewId();
        // The list and adapter must exist before loadShopList runs, because its success callback
        // fills this list.
        shopListModels = new ArrayList<>();
        adapter = new Fragment2Adapter(this, shopListModels);
        rlv_day_recyclerView1.setAdapter(adapter);
        shopTypeList = new ArrayList<>();
        areaModelList = new ArrayList<>();
        sortModels = new ArrayList<>();
        registerListener();
        loadClass();
        loadArea();
        loadSort();
        // The list request goes out with the intent filters at once and does not wait for the
        // class options.
        loadShopList();
    }

    /**
     * 加载分类
     */
    private void loadClass() {
        Map<String, String> params = new HashMap<>();
        params.put("cityid", FrameUtil.cityid);
        Fragment2Network.gettype(this, params, new INetworkHelper<List<ShopType>>() {//获取一级分类
            @Override
            public void success(List<ShopType> shopTypes) {
                // The "全部分类" entry has no id and goes in at index 0 only after the search, so a
                // match at loop index i is stored as i + 1.
                ShopType shopType = new ShopType();
                shopType.setType_name("全部分类");
                shopTypeList.addAll(shopTypes);
                boolean isSelect = false;
                if (type_id != null) {
                    for (int i = 0; i < shopTypeList.size(); i++) {
                        // Example: type_id "0" and type "12" look for class "12"; type_id "5" and
                        // type "12" look for class "5", and "12" is sought among its children
                        // below.
                        String typeStr = type;
                        if (!"0".equals(type_id)) {
                            typeStr = type_id;
                        }
                        if (shopTypeList.get(i).getId().equals(typeStr)) {//根据当前传过来的ID选中相应的分类
                            shopTypeList.get(i).isSelected = true;
                            tv_shopClass.setText(shopTypeList.get(i).getType_name());
                            currentClass = i + 1;
                            isSelect = true;
                            break;
                        }
                    }
                }
                // If nothing matched, currentClass is still 0 and now points at this entry.
                shopTypeList.add(0, shopType);
                ShopType shopType1 = new ShopType();
                // Puts an "all" child at the head of the chosen class's second-level list and
                // selects it by default; the first-level click checks the head's id before adding
                // one, so it is not added twice.
                shopType1.setType_name("全部" + shopTypeList.get(currentClass).getType_name());//加入一个全部选项
                shopTypeList.get(currentClass).shoptypeList.add(0, shopType1);
                shopTypeList.get(currentClass).shoptypeList.get(0).isSelected = true;//一进页面先选定第一级下一级的第一个全部选项
                // Only when type_id is not "0" is type a second-level id; a match replaces the
                // default "all" selection and its name becomes the header text.
                if (!"0".equals(type_id)) {
                    for (ShopType model : shopTypeList.get(currentClass).shoptypeList) {
                        if (model.getId() != null && model.getId().equals(type)) {//选定当前传过来的二级分类
                            model.isSelected = true;
                            shopTypeList.get(currentClass).shoptypeList.get(0).isSelected = false;
                            tv_shopClass.setText(model.getType_name());//当前二级分类对应的文本赋予给第一级分类
                            break;
                        }
                    }
                }
                // Exactly one first-level entry ends up selected: the matched class, or "全部分类"
                // when none matched. isFirst makes the first panel open fill the second-level list
                // of the matched class.
                shopType.isSelected = !isSelect;//第一级的全部选项是否默认选择
                isFirst = isSelect;
                Log.i("shopTypeList", shopTypeList.size() + "");
                ShopTypeAdapter adapter = new ShopTypeAdapter(ShopDayListActivity.this, shopTypeList);
                lv_shopClass.setAdapter(adapter);
            }

            @Override
            public void error(String errorInfo) {
                showToast(errorInfo);
            }
        });
    }

    private void loadArea() {
        Map<String, String> params = new HashMap<>();
        params.put("cityid", FrameUtil.cityid);
        Fragment2Network.getarea(this, params, new INetworkHelper<List<AreaModel>>() {//获取地区
            @Override
            public void success(List<AreaModel> areaModelList1) {
                // "全城" goes first and is selected, which matches currentArea starting at 0.
                AreaModel areaModel = new AreaModel();
                areaModel.setName("全城");
                areaModel.isSelected = true;
                areaModelList.add(areaModel);
                areaModelList.addAll(areaModelList1);
                Log.i("loadArea", areaModelList.size() + "");
                ShopAreaAdapter adapter = new ShopAreaAdapter(ShopDayListActivity.this, areaModelList);
                lv_shopArea.setAdapter(adapter);
            }

            @Override
            public void error(String errorInfo) {
                showToast(errorInfo);
            }
        });
    }

    private void loadSort() {
        // Sort ids "1", "2" and "3" follow the order of the names and are what gets sent as
        // "sort". Index 0 is selected to match currentSort starting at 0, while sort stays null so
        // no sort is sent until one is picked.
        sortModels = new ArrayList<>();
        String[] strings = new String[]{"默认排序", "离我最近", "评分"};
        for (int i = 0; i < strings.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setId(String.valueOf(i + 1));
            sortModel.setName(strings[i]);
            sortModels.add(sortModel);
        }
        sortModels.get(0).isSelected = true;
        ShopSortAdapter adapter = new ShopSortAdapter(this, sortModels);
        lv_shopSort.setAdapter(adapter);
    }

    /**
     * 加载列表
     */
    private void loadShopList() {
        Map<String, String> params = new HashMap<>();
        params.put("cityid", FrameUtil.cityid);
        // x carries longitude and y latitude, as the server keys expect.
        params.put("page", page + "");
        params.put("x", FrameUtil.Longitude + "");
        params.put("y", FrameUtil.Latitude + "");
        if (type != null) {
            params.put("type", type);
        }
        if (type_id != null) {
            params.put("type_id", type_id);
        }
        if (sort != null) {
            params.put("sort", sort);
        }
        if (area != null) {
            params.put("area", area);
        }
        Log.i("loadShopList", type + "," + type_id + "," + FrameUtil.cityid);
        ShopNetwork.day_list(this, params, new INetworkHelper<List<Fragment2ListModel>>() {//列表数据
            @Override
            public void success(List<Fragment2ListModel> listModels) {
                loadingActivity.cancelDialog();
                st_CustomSwipeToRefresh.setRefreshing(false);
                // Example: 10 rows means another page may exist; 7 rows ends paging until a filter
                // or refresh resets page.
                if (listModels.size() == 10) {
                    isLoadMore = true;
                } else {
                    isLoadMore = false;
                }
                // The empty-state view is shown or hidden only from the first page; later empty
                // pages leave it as it is.
                if (page == 0) {
                    shopListModels.clear();
                    if (listModels.size() == 0){
                        findViewById(R.id.rl_datanull).setVisibility(View.VISIBLE);
                    }else {
                        findViewById(R.id.rl_datanull).setVisibility(View.GONE);
                    }
                }
                shopListModels.addAll(listModels);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void error(String errorInfo) {
                loadingActivity.cancelDialog();
                st_CustomSwipeToRefresh.setRefreshing(false);
                // page goes back to the last page shown (10 rows each, 0 when none), so the next
                // scroll asks again for the page that failed.
                page = (shopListModels.size() - 1) / 10;
                showToast(errorInfo);
            }
        });
    }

    /**
     * 寻找id
     */
    private void findViewId() {
        rlv_day_recyclerView1 = findViewById(R.id.rlv_day_recyclerView1);
        // Vertical list with a drawable divider; requireNonNull throws at startup if that drawable
        // cannot be loaded.
        rlv_day_recyclerView1.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(this, LinearLayoutManager.VERTICAL);
        dividerItemDecoration.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(this, R.drawable.recyclerview_divider_color)));
        rlv_day_recyclerView1.addItemDecoration(dividerItemDecoration);

        tv_shopClass = findViewById(R.id.tv_shopClass);
        tv_shopArea = findViewById(R.id.tv_shopArea);
        tv_shopSort = findViewById(R.id.tv_shopSort);
        lv_shopClass = findViewById(R.id.lv_shopClass);
        lv_shopClass2 = findViewById(R.id.lv_shopClass2);
        lv_shopArea = findViewById(R.id.lv_shopArea);
        lv_shopSort = findViewById(R.id.lv_shopSort);
        ll_shoptype = findViewById(R.id.ll_shoptype);
        ll_framekuang = findViewById(R.id.ll_framekuang);
        st_CustomSwipeToRefresh = findViewById(R.id.st_CustomSwipeToRefresh);
        st_CustomSwipeToRefresh.setColorSchemeResources(R.color.holo_blue_bright,
                R.color.holo_green_light, R.color.holo_orange_light,
                R.color.holo_red_light);
    }

    private void registerListener() {
        rlv_day_recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {//列表加载更多
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount();
                int lastVisibleItem = Objects.requireNonNull(manager).findLastVisibleItemPosition();
                int childCount = recyclerView.getChildCount();
                if (isLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE
                        && (totalItemCount - lastVisibleItem) == 1 && childCount > 0) {
                    page++;
                    loadShopList();
                }
            }
        });

        st_CustomSwipeToRefresh.setOnRefreshListener(() -> {//下拉刷新
            // Page 0 makes the success callback clear the list before adding the fresh rows.
            page = 0;
            loadShopList();
        });

        tv_shopClass.setOnClickListener(clickListener);
        tv_shopArea.setOnClickListener(clickListener);
        tv_shopSort.setOnClickListener(clickListener);


        lv_shopClass.setOnItemClickListener((parent, view, position, id) -> {//一级类别item监听
            // Uses the old currentClass to clear the previous flag, so currentClass must be
            // updated only at the end.
            shopTypeList.get(currentClass).isSelected = false;
            shopTypeList.get(position).isSelected = true;
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            // Only "全部分类" has no id. Choosing it drops both filters and closes the panel without
            // showing a second level; another class only opens its second level.
            if (shopTypeList.get(position).getId() == null) {
                type = null;
                type_id = null;
                ll_framekuang.setVisibility(View.GONE);
                tv_shopClass.setText(shopTypeList.get(position).getType_name());
                page = 0;
                loadShopList();
                currentClass = position;
                lv_shopClass2.setVisibility(View.INVISIBLE);
                return;
            }
            // Picking a real class only shows its children; type and type_id keep their old values
            // until a child is picked.
            lv_shopClass2.setVisibility(View.VISIBLE);
            //二级列表的第一项还不是全部选项时，在前面加入一个
            if (shopTypeList.get(position).shoptypeList.get(0).getId() != null) {
                ShopType shopType = new ShopType();
                shopType.setType_name("全部" + shopTypeList.get(position).getType_name());
                shopTypeList.get(position).shoptypeList.add(0, shopType);//加入一个全部选项
            }
            ShopTypeAdapter adapter = new ShopTypeAdapter(ShopDayListActivity.this,
                    shopTypeList.get(position).shoptypeList);
            lv_shopClass2.setAdapter(adapter);
            // The second-level listener reads currentClass as the parent of the list it shows.
            currentClass = position;

        });

        lv_shopClass2.setOnItemClickListener((parent, view, position, id) -> {//二级类别item监听
            ll_framekuang.setVisibility(View.GONE);
            // Clears every child of the open class so that only the picked child stays flagged.
            for (ShopType model : shopTypeList.get(currentClass).shoptypeList) {
                model.isSelected = false;
            }
            ShopType shopType = (ShopType) parent.getItemAtPosition(position);
            shopType.isSelected = true;
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            tv_shopClass.setText(shopType.getType_name());
            // Example under class "5": picking "12" sends type "12" and type_id "5"; picking the
            // id-less "all" child turns into type "5" and type_id null, the first-level-only form.
            type = shopType.getId();
            type_id = shopTypeList.get(currentClass).getId();
            if (type == null && type_id != null) {
                type_id = null;
                type = shopTypeList.get(currentClass).getId();
            }
            page = 0;
            loadShopList();
        });
        // Same pattern as the sort panel: close the panel, move the flag from the old index to the
        // new one, set the filter and header text, reload from page 0, then store the index.
        lv_shopArea.setOnItemClickListener((parent, view, position, id) -> {//区域item监听
            ll_framekuang.setVisibility(View.GONE);
            areaModelList.get(currentArea).isSelected = false;
            areaModelList.get(position).isSelected = true;
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            area = areaModelList.get(position).getAreaid();
            tv_shopArea.setText(areaModelList.get(position).getName());
            page = 0;
            loadShopList();
            // Stored last because the line that clears the old flag reads the previous value.
            currentArea = position;
        });
        lv_shopSort.setOnItemClickListener((parent, view, position, id) -> {//排序item监听
            ll_framekuang.setVisibility(View.GONE);
            sortModels.get(currentSort).isSelected = false;
            sortModels.get(position).isSelected = true;
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            sort = sortModels.get(position).getId();
            tv_shopSort.setText(sortModels.get(position).getName());
            page = 0;
            loadShopList();
            // Stored last because the line that clears the old flag reads the previous value.
            currentSort = position;
        });
    }

    /**
     * Each header shows its own panel content and hides the other two, then qiehuan opens or
     * closes the shared frame.
     */
    private View.OnClickListener clickListener = v -> {//分类 区域 排序监听事件
        switch (v.getId()) {
            case R.id.tv_shopClass:
                // When a class matched at load time, its children are not yet in lv_shopClass2, so
                // they are set here once.
                if (isFirst) {//第一次打开时为当前一级分类的二级列表设置adapter
                    ShopTypeAdapter adapter = new ShopTypeAdapter(ShopDayListActivity.this
                            , shopTypeList.get(currentClass).shoptypeList);
                    lv_shopClass2.setAdapter(adapter);
                    isFirst = false;
                }
                ll_shoptype.setVisibility(View.VISIBLE);
                lv_shopArea.setVisibility(View.GONE);
                lv_shopSort.setVisibility(View.GONE);
                qiehuan(1);
                break;
            case R.id.tv_shopArea:
                lv_shopArea.setVisibility(View.VISIBLE);
                lv_shopSort.setVisibility(View.INVISIBLE);
                ll_shoptype.setVisibility(View.INVISIBLE);
                qiehuan(2);
                break;
            case R.id.tv_shopSort:
                lv_shopArea.setVisibility(View.INVISIBLE);
                lv_shopSort.setVisibility(View.VISIBLE);
                ll_shoptype.setVisibility(View.INVISIBLE);
                qiehuan(3);
                break;
        }
    };

    /**
     * Tapping a different header than last time forces the frame GONE so the toggle opens it;
     * tapping the same header again closes it. Example: openstate 1, tap sort (3), so GONE then
     * VISIBLE; tap sort again, so VISIBLE becomes GONE. Since openstate starts at 0, the first tap
     * always opens it.
     */
    private void qiehuan(int openstate) {
        if (this.openstate != openstate) {
            ll_framekuang.setVisibility(View.GONE);
        }
        if (ll_framekuang.getVisibility() == View.GONE) {
            ll_framekuang.setVisibility(View.VISIBLE);
        } else {
            ll_framekuang.setVisibility(View.GONE);
        }
        this.openstate = openstate;
    }
}
