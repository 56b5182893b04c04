/*
 * Shows a paged list of shop notices filtered by category, area, sort and notice date. Setup
 * fetches the category and area choices from the network, builds the fixed sort choices and
 * requests page 0. The filter fields type, type_id, area, sort and date are shared state that
 * loadShopList reads into every request. A leaf filter pick, a calendar result or a
 * pull-to-refresh resets page to 0 and reloads, which replaces the rows; scrolling to the last row
 * while isLoadMore is set requests the next page and appends it. The three choice lists share the
 * frame ll_framekuang, which qiehuan opens and closes.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.activity.SearchShopActivity;
import com.frame.jkf.miluo.activity.ShopNoticeCalendarActivity;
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
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.CustomSwipeToRefresh;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

/**
 * Shop list screen with three dropdown filters over a paged list: category (two levels), area and
 * sort, and a notice date from the calendar. Any filter left null is left out of the request.
 */
public class Fragment2 extends BaseFragment {
    /**
     * Zero-based page number sent with each list request. Filter changes and refresh set it to 0
     * before loading, and the scroll listener raises it by one. The success callback reads it when
     * the response arrives to choose between replacing and appending rows.
     */
    private int page = 0;

    /**
     * Current filter values; a null value leaves its key out of the request. The second-level
     * category list sets type and type_id together: a subcategory with an id gives type = its id
     * and type_id = the parent's id, while an entry with no id gives type = the parent's id and
     * type_id = null. A first-level entry with no id clears both.
     */
    private String type, area, sort, date,type_id;

    private RecyclerView f2_recyclerView1;

    private Fragment2Adapter shopNoticeListAdapter;

    private TextView tv_shopClass, tv_shopArea, tv_shopSort, tv_shopDate;

    /**
     * The notice calendar's last pick (day, and whether in next month), handed back when it opens
     * again; -1 is no day.
     */
    private int selectID = -1;
    private boolean isNextMonth;

    private ListView mlv_shopClass, mlv_shopClass2,mlv_shopArea,mlv_shopSort;

    /**
     * True only when the last successful response held exactly 10 rows; the scroll listener loads
     * another page only while it is set.
     */
    private boolean isLoadMore;

    private List<SortModel> sortModels;

    private CustomSwipeToRefresh st_CustomSwipeToRefresh;

    /**
     * These lists are handed to the adapters, and the listeners index them by the positions the
     * adapters report, so their order must match the rows on screen.
     */
    private List<Fragment2ListModel> shopListModels;
    private List<ShopType> shopTypeList;
    private List<AreaModel> areaModelList;

    private LinearLayout   ll_shoptype ,ll_framekuang;


    /**
     * currentClass, currentSort and currentArea start at 0, matching the entries that loadClass,
     * loadSort and loadArea preselect. Each listener clears the isSelected flag at that index
     * before setting the new one. openstate is the panel number last passed to qiehuan (1
     * category, 2 area, 3 sort) and is 0 before any header tap.
     */
    private int currentClass,currentSort,currentArea,openstate;//记录当前选中位置

    private TextView tv_search_key;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        Log.i("Fragment2", "onAttach");
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i("Fragment2", "onCreate");

    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.i("Fragment2", "onCreateView");
        return inflater.inflate(R.layout.fragment2, container, false);
    }

    /**
     * Views are found before anything touches them, and the lists and list adapter exist before
     * the loads start, because the network callbacks write into those lists. Only loadShopList's
     * callbacks dismiss the loading dialog shown here; the category and area loads leave it alone.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Log.i("Fragment2", "onActivityCreated");
        findViewId();
        shopListModels = new ArrayList<>();
        shopTypeList = new ArrayList<>();
        areaModelList = new ArrayList<>();
        shopNoticeListAdapter = new Fragment2Adapter(getActivity(), shopListModels);
        f2_recyclerView1.setAdapter(shopNoticeListAdapter);
        loadingActivity.showDialog(getActivity());
        registerListener();
        loadClass();
        loadArea();
        loadSort();
        loadShopList();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The notice calendar: a picked day filters by its date, 重置 (100) drops the date; either
        // reloads from the first page.
        if (resultCode == Activity.RESULT_OK) {
            selectID = data.getIntExtra("selectID", -1);
            date = data.getStringExtra("date");
            isNextMonth = data.getBooleanExtra("isNextMonth", false);
            tv_shopDate.setText(date);
        } else if (resultCode == 100) {
            selectID = -1;
            date = null;
            tv_shopDate.setText(R.string.notice_date);
        } else {
            return;
        }
        page = 0;
        loadShopList();
    }

    /**
     * Must run once the view exists: getView() is null before onCreateView returns, and
     * Objects.requireNonNull would then throw NullPointerException.
     */
    private void findViewId() {
        tv_search_key = Objects.requireNonNull(getView()).findViewById(R.id.tv_search_key);
        tv_search_key.setOnClickListener(v->startActivity(new Intent(getActivity(), SearchShopActivity.class)));
        f2_recyclerView1 = Objects.requireNonNull(getView()).findViewById(R.id.f2_recyclerView1);
        f2_recyclerView1.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        DividerItemDecoration divider = new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL);
        divider.setDrawable(Objects.requireNonNull(ContextCompat.getDrawable(getActivity(), R.drawable.recyclerview_divider_color)));
        f2_recyclerView1.addItemDecoration(divider);

        tv_shopClass = Objects.requireNonNull(getView()).findViewById(R.id.tv_shopClass);
        tv_shopArea = Objects.requireNonNull(getView()).findViewById(R.id.tv_shopArea);
        tv_shopSort = Objects.requireNonNull(getView()).findViewById(R.id.tv_shopSort);
        tv_shopDate = Objects.requireNonNull(getView()).findViewById(R.id.tv_shopDate);
        mlv_shopClass = Objects.requireNonNull(getView()).findViewById(R.id.mlv_shopClass);
        mlv_shopArea = Objects.requireNonNull(getView()).findViewById(R.id.mlv_shopArea);
        mlv_shopSort = Objects.requireNonNull(getView()).findViewById(R.id.mlv_shopSort);
        ll_shoptype = Objects.requireNonNull(getView()).findViewById(R.id.ll_shoptype);
        mlv_shopClass2 = Objects.requireNonNull(getView()).findViewById(R.id.mlv_shopClass2);
        ll_framekuang=Objects.requireNonNull(getView()).findViewById(R.id.ll_framekuang);

        st_CustomSwipeToRefresh = Objects.requireNonNull(getView()).findViewById(R.id.st_CustomSwipeToRefresh);
        st_CustomSwipeToRefresh.setColorSchemeResources(R.color.holo_blue_bright, R.color.holo_green_light,
                R.color.holo_orange_light, R.color.holo_red_light);
    }
    /**
     * Each filter header shows its own choice list and hides the other two inside the shared
     * frame, then lets qiehuan decide whether the frame is open. The date header has its own
     * listener.
     */
    private View.OnClickListener  clickListener=new View.OnClickListener(){
        @Override
        public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_shopClass :
                 ll_shoptype.setVisibility(View.VISIBLE);
                 mlv_shopArea.setVisibility(View.GONE);
                 mlv_shopSort.setVisibility(View.GONE);
                qiehuan(1);
                break;
            case R.id.tv_shopArea :
                mlv_shopArea.setVisibility(View.VISIBLE);
                mlv_shopSort.setVisibility(View.INVISIBLE);
                ll_shoptype.setVisibility(View.INVISIBLE);
                qiehuan(2);
                break;
            case R.id.tv_shopSort :
                mlv_shopArea.setVisibility(View.INVISIBLE);
                mlv_shopSort.setVisibility(View.VISIBLE);
                ll_shoptype.setVisibility(View.INVISIBLE);
                qiehuan(3);
                break;
            default:
                    break;
                }
            }
    };

    private void registerListener() {
         tv_shopClass.setOnClickListener(clickListener);
         tv_shopArea.setOnClickListener(clickListener);
         tv_shopSort.setOnClickListener(clickListener);
         // Opens the calendar with its last pick so it can show that pick again. onActivityResult
         // acts on the result code alone, not on request code 1001.
         tv_shopDate.setOnClickListener(v -> startActivityForResult(new Intent(getActivity(), ShopNoticeCalendarActivity.class)
                 .putExtra("selectID", selectID).putExtra("isNextMonth", isNextMonth), 1001));
        // Asks for the next page once scrolling stops with the adapter's last row visible.
        // Example: with 20 rows and last visible position 19, 20 - 19 = 1, so page goes from 1 to
        // 2 and the new rows are appended.
        f2_recyclerView1.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int total = Objects.requireNonNull(recyclerView.getAdapter()).getItemCount();
                int lastVisableItemPosition = Objects.requireNonNull(layoutManager).findLastVisibleItemPosition();
                // With no rows, total is 0 and findLastVisibleItemPosition returns -1, so the
                // difference is still 1; the child count check keeps that case from loading.
                int count = recyclerView.getChildCount();
                if (isLoadMore && newState == RecyclerView.SCROLL_STATE_IDLE && total - lastVisableItemPosition == 1 && count > 0) {
                    page++;
                    loadShopList();
                }
            }
        });

        // Pull-to-refresh keeps every filter and reloads from page 0; both loadShopList callbacks
        // stop the spinner.
        st_CustomSwipeToRefresh.setOnRefreshListener(()->{
            page=0;
            loadShopList();
        });

        /**
         * 分类1的监听
         */
        mlv_shopClass.setOnItemClickListener((parent,view,  position, id) -> {
            // Moves the highlight from the previous pick to this entry. An entry with no id, such
            // as the 全部分类 entry from loadClass, clears the category filter, closes the frame and
            // reloads at once. Any other entry only opens its second-level list and waits for a
            // pick there, leaving the filter and the rows as they were.
            shopTypeList.get(currentClass).isSelected=false;
            shopTypeList.get(position).isSelected = true;
            ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
            if(shopTypeList.get(position).getId()==null){
                type=null;
                type_id=null;
                ll_framekuang.setVisibility(View.GONE);
                tv_shopClass.setText(shopTypeList.get(position).getType_name());
                page = 0;
                loadShopList();
                currentClass = position;
                mlv_shopClass2.setVisibility(View.INVISIBLE);
            }else {

                    mlv_shopClass2.setVisibility(View.VISIBLE);
                    // The first time a category opens, its sublist gets an entry with no id at the
                    // front, named 全部 plus the category name. Later opens find a null id at the
                    // front and add nothing. Example: [id 5, id 6] becomes [no id, id 5, id 6]
                    // once, because the entry is inserted into the model's own list.
                    if (shopTypeList.get(position).shoptypeList.get(0).getId()!=null){
                      ShopType shopType = new  ShopType();
                                shopType.setType_name("全部"+shopTypeList.get(position).getType_name());
                        shopTypeList.get(position).shoptypeList.add(0,shopType);
                    }

                // A new adapter is set on each first-level pick, so the second list shows the
                // current parent's entries; currentClass then names that parent for the
                // second-level listener.
                ShopTypeAdapter typeAdapter = new ShopTypeAdapter(getActivity(), shopTypeList.get(position).shoptypeList);
                mlv_shopClass2.setAdapter(typeAdapter);

                currentClass = position;
            }
        });
        /**
         * 分类的2的监听
         */
         mlv_shopClass2.setOnItemClickListener((parent,view, position, id) -> {
             ll_framekuang.setVisibility(View.GONE);
             // Clears every flag in the parent's sublist instead of a single index, because no
             // position is kept for this list.
             for (ShopType model : shopTypeList.get(currentClass).shoptypeList) {
                 model.isSelected = false;
             }
             ShopType shopType = (ShopType) parent.getItemAtPosition(position);
             shopType.isSelected = true;
             ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
             tv_shopClass.setText(shopType.getType_name());
             // Worked case: with parent id 3, subcategory id 12 gives type 12 and type_id 3. The
             // added no-id entry gives type 3 and type_id null, so the request filters by the
             // whole parent category.
             type=shopType.getId();
             type_id=shopTypeList.get(currentClass).getId();
             if (type == null&&type_id!=null) {
                  type_id=null;
                  type = shopTypeList.get(currentClass).getId();
             }
             page = 0;
             loadShopList();
        });
        /**
         * 地区的监听
         */
         mlv_shopArea.setOnItemClickListener((parent,view, position, id) -> {
             // Follows the same steps as the sort list: move the highlight, close the frame, store
             // the picked id and name, reload from page 0, and remember the position for the next
             // pick.
             ll_framekuang.setVisibility(View.GONE);
             areaModelList.get(currentArea).isSelected=false;
             areaModelList.get(position).isSelected=true;
             ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
             area=areaModelList.get(position).getAreaid();
             tv_shopArea.setText(areaModelList.get(position).getName());
             page = 0;
             loadShopList();
             currentArea=position;
        });
        /**
         * 排序的监听
         */
         mlv_shopSort.setOnItemClickListener((parent,view, position, id) -> {
             ll_framekuang.setVisibility(View.GONE);
             sortModels.get(currentSort).isSelected=false;
             sortModels.get(position).isSelected=true;
             ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
             sort=sortModels.get(position).getId();
             tv_shopSort.setText(sortModels.get(position).getName());
             page = 0;
             loadShopList();
            currentSort=position;
        });

    }

    //商品分类
    private void loadClass() {
        // On success a made-up 全部分类 entry with no id, preselected, goes first, followed by the
        // server's types, and a new adapter shows them. On error only a toast appears and no
        // adapter is set.
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("cityid", FrameUtil.cityid);
        Fragment2Network.gettype(getActivity(), stringStringMap, new INetworkHelper<List<ShopType>>() {
            @Override
            public void success(List<ShopType> valueList) {
                ShopType shopType = new  ShopType();
                         shopType.setType_name("全部分类");
                         shopType.isSelected=true;
                shopTypeList.add(shopType);
                shopTypeList.addAll(valueList);
                Log.i("shopTypeList",shopTypeList.size()+"");
                ShopTypeAdapter typeAdapter = new ShopTypeAdapter(getActivity(), shopTypeList);
                mlv_shopClass.setAdapter(typeAdapter);
            }

            @Override
            public void error(String msg) {
                showToast(msg);
            }
        });
    }

    private void loadShopList() {

        // Always sends cityid, page and the stored coordinates (x longitude, y latitude), and adds
        // each filter only when it is non-null. Example: with area 7 and sort 2 on page 0 the map
        // holds cityid, page=0, x, y, sort=2 and area=7.
        Map<String, String> map = new HashMap<>();
        map.put("cityid", FrameUtil.cityid);
        map.put("page", page + "");
        map.put("x",FrameUtil.Longitude+"");
        map.put("y",FrameUtil.Latitude+"");
        Log.e("loadShopList", FrameUtil.Longitude+"      "+FrameUtil.Latitude);
        if (type != null) {
            map.put("type", type);
        }
        if(type_id!=null){
            map.put("type_id", type_id);
        }
        if (sort != null) {
            map.put("sort", sort);
        }
        if (area != null) {
            map.put("area", area);
        }
        if (date != null) {
            map.put("date", date);
        }

        Log.i("loadShopList",FrameUtil.Longitude+","+FrameUtil.Latitude);
        Fragment2Network.notice_list(getActivity(), map, new INetworkHelper<List<Fragment2ListModel>>() {
            @Override
            public void success(List<Fragment2ListModel> valueList) {
                loadingActivity.cancelDialog();
                st_CustomSwipeToRefresh.setRefreshing(false);
                // A page of exactly 10 rows means more may follow. Any other size, 0 included,
                // stops scroll loading until a reload returns 10 again.
                if (valueList.size() == 10) {
                    isLoadMore = true;
                } else {
                    isLoadMore = false;
                }
                // On page 0 the rows replace the old ones; on any other page they are appended.
                if (page == 0) {
                    shopListModels.clear();
                }
                shopListModels.addAll(valueList);
                shopNoticeListAdapter.notifyDataSetChanged();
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
    //地址分类
    private void loadArea() {
        // Runs from onActivityCreated and again on every onResume, so the first show requests
        // areas twice. Clearing first keeps repeated loads from duplicating rows. The highlight
        // returns to the preselected 全城 entry, while the area field, tv_shopArea's text and
        // currentArea keep their earlier values.
        Map<String, String> stringStringMap = new HashMap<>();
        stringStringMap.put("cityid", FrameUtil.cityid);
        Fragment2Network.getarea(getActivity(), stringStringMap, new INetworkHelper<List<AreaModel>>() {
            @Override
            public void success(List<AreaModel> valueList) {
                areaModelList.clear();
                AreaModel area = new AreaModel();
                area.setName("全城");
                area.isSelected=true;
                areaModelList.add(area);
                areaModelList.addAll(valueList);
                Log.i("loadArea",areaModelList.size()+"");
                ShopAreaAdapter areaAdapter = new ShopAreaAdapter(getActivity(), areaModelList);
                mlv_shopArea.setAdapter(areaAdapter);
            }

            @Override
            public void error(String msg) {

                showToast(msg);
            }
        });
    }
    //排序分类
    private void loadSort(){
        // The three sort choices are built locally, with ids 1, 2 and 3 by position. The first is
        // highlighted, but sort stays null until a pick, so early requests carry no sort key.
        sortModels = new ArrayList<>();
        String[] sort = {"默认排序", "离我最近", "评分"};
        for (int i = 0; i < sort.length; i++) {
            SortModel sortModel = new SortModel();
            sortModel.setId(String.valueOf(i+1));
            sortModel.setName(sort[i]);
            sortModels.add(sortModel);
        }
        sortModels.get(0).isSelected=true;
        ShopSortAdapter sortAdapter = new ShopSortAdapter(getActivity(), sortModels);
        mlv_shopSort.setAdapter(sortAdapter);
    }
    /***
     * 切换筛选面板：换到另一项时打开，再点同一项时收起
     */
    private void qiehuan(int opens){
        // Example: with openstate 0, a tap on area (2) forces the frame closed and then opens it.
        // A second tap on area finds it open and closes it. A tap on sort (3) while it is open
        // closes and reopens it, so it stays open on the sort list.
        if (openstate!=opens){
            ll_framekuang.setVisibility(View.GONE);
        }
        if (ll_framekuang.getVisibility()==View.GONE){
            ll_framekuang.setVisibility(View.VISIBLE);
        }else {
            ll_framekuang.setVisibility(View.GONE);
        }
         openstate=opens;
    }
    @Override
    public void onStart() {
        super.onStart();
        Log.i("Fragment2", "onStart");
    }

    @Override
    public void onResume() {
        super.onResume();
        loadArea();
        Log.i("Fragment2", "onResume");
    }

    @Override
    public void onPause() {
        super.onPause();
        Log.i("Fragment2", "onPause");
    }

    @Override
    public void onStop() {
        super.onStop();
        Log.i("Fragment2", "onStop");
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        Log.i("Fragment2", "onDestroyView");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.i("Fragment2", "onDestroy");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        Log.i("Fragment2", "onDestroy");
    }
}
