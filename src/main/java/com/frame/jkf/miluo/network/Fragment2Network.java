/*
 * Fetches listing data for its screen: the HomeModel bundle, the notice shop list, a two-level
 * shop type tree and an area list. Each method runs its request on a new background thread through
 * BaseNetwork and maps JSON objects onto models with NetworkHelper.getObject. It then posts the
 * outcome to the activity's UI thread, calling helper.success or helper.error based only on
 * isExistError. A JSONException during parsing is only printed, so callers may receive partially
 * filled results.
 */
package com.frame.jkf.miluo.network;

import android.app.Activity;

import com.frame.jkf.miluo.model.AreaModel;
import com.frame.jkf.miluo.model.Banner;
import com.frame.jkf.miluo.model.City;
import com.frame.jkf.miluo.model.ErrorCheckModel;
import com.frame.jkf.miluo.model.Fragment2ListModel;
import com.frame.jkf.miluo.model.HomeModel;
import com.frame.jkf.miluo.model.ShopType;
import com.frame.jkf.miluo.model.Ver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment2Network extends BaseNetwork {

    /**
     * Same request and parsing as Fragment1Network.mains: a HomeModel from "city", "ver" and
     * "banner", or null when the response has no JSON object.
     */
    public static void mains(final Activity activity, Map<String,String> map,final INetworkHelper helper){

        new Thread(() -> {
            // Not declared final, but still effectively final, which the UI-thread lambda below
            // relies on.
            ErrorCheckModel model = networkRequest(UrlManager.mains, map);
            HomeModel homeModel = null;
            if (model.jsonObject != null) {

                try {
                    homeModel= new HomeModel();

                    JSONObject city = model.jsonObject.getJSONObject("city");
                    City _city = new City();
                    NetworkHelper.getObject(_city,city);
                    homeModel.city = _city;

                    JSONObject ver = model.jsonObject.getJSONObject("ver");
                    Ver _ver = new Ver();
                    NetworkHelper.getObject(_ver,ver);
                    homeModel.ver = _ver;

                    JSONArray jsonArray = model.jsonObject.getJSONArray("banner");
                    //新的集合
                    List<Banner> bannerList = new ArrayList<>();
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObjec = jsonArray.getJSONObject(i);
                        Banner _banner = new Banner();
                        NetworkHelper.getObject(_banner,jsonObjec);

                        bannerList.add(_banner);
                    }
                    //添加
                    homeModel.bannerList = bannerList;



                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            // A final copy is needed because homeModel is reassigned, so the lambda cannot capture
            // it directly.
            final HomeModel _homeModel = homeModel;
            activity.runOnUiThread(() -> {
                if (!model.isExistError){
                    helper.success(_homeModel);
                }else {
                    helper.error(model.messageString);
                }
            });
        }).start();

    }


    public static void notice_list(final Activity activity,Map<String,String> map,final INetworkHelper helper){



        new Thread(() -> {
            // Reads the "shop" array from the notice_list action.
            ErrorCheckModel model = networkRequest(UrlManager.notice_list, map);
            // Never null. On a JSONException it keeps the shops parsed before the failing index.
            List<Fragment2ListModel> listModelList = new ArrayList<>();

            if (model.jsonObject != null){
                try {
                    JSONArray jsonArray = model.jsonObject.getJSONArray("shop");
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        Fragment2ListModel listModel = new Fragment2ListModel();
                        NetworkHelper.getObject(listModel,jsonObject);
                        listModelList.add(listModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError){
                    helper.success(listModelList);
                }else {
                    helper.error(model.messageString);
                }
            });
        }).start();

    }


    /**
     * Builds a two-level tree in which each entry of "type" becomes a parent ShopType whose
     * shoptypeList holds its "sub" entries.
     */
    public static void gettype(final Activity activity,Map<String,String> map,final INetworkHelper helper){


        new Thread(() -> {
            final ErrorCheckModel model = networkRequest(UrlManager.gettype, map);
            List<ShopType> shopTypeList = new ArrayList<>();
            if (model.jsonObject != null) {
                try {
                    JSONArray jsonArray = model.jsonObject.getJSONArray("type");
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        //父级别的对象
                        ShopType parentShopType = new ShopType();
                        NetworkHelper.getObject(parentShopType,jsonObject);

                        //取出子级别的对象
                        JSONArray shopTypeArray = jsonObject.getJSONArray("sub");
                        //给他赋值 子级别的数组
                        parentShopType.shoptypeList = new ArrayList<>();
                        // A parent is added to shopTypeList only after all its children parse. If
                        // "sub" is missing or a child fails, that parent and every later one are
                        // dropped: a failure in parent 2 delivers parents 0 and 1.
                        for (int j = 0;j<shopTypeArray.length();j++){
                            JSONObject jsonObject1 = shopTypeArray.getJSONObject(j);
                            //子级别的
                            ShopType shopType = new ShopType();
                            // Children are mapped with getObject only, and this code reads no
                            // "sub" array below the second level.
                            NetworkHelper.getObject(shopType,jsonObject1);
                            //添加
                            parentShopType.shoptypeList.add(shopType);
                        }
                        //最后添加到 list
                        shopTypeList.add(parentShopType);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }


            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError){
                    helper.success(shopTypeList);
                }else {
                    helper.error(model.messageString);
                }
            });
        }).start();

    }


    /**
     * Delivers every entry of the "area" array as an AreaModel, in response order.
     */
    public static void getarea(final Activity activity,Map<String,String> map,final INetworkHelper helper){

        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.getarea, map);
            List<AreaModel> areaList = new ArrayList<>();

            if (model.jsonObject != null){

                try {
                    // A missing "area" key throws here and leaves areaList empty, and the empty
                    // list is still passed to success when isExistError is false.
                    JSONArray jsonArray = model.jsonObject.getJSONArray("area");
                    for (int i = 0;i<jsonArray.length();i++){
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        AreaModel areaModel = new AreaModel();
                        NetworkHelper.getObject(areaModel,jsonObject);

                        areaList.add(areaModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError){
                    helper.success(areaList);
                }else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }
}
