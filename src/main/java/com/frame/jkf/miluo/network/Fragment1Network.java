/*
 * Fetches several data sets from the server: the HomeModel bundle, the shop list, the located city
 * with its city list, a shop id for a QR code, an advertisement and a two-level category list.
 * Each method starts a new background thread and sends its request through BaseNetwork. It maps
 * the returned JSON onto model objects with NetworkHelper.getObject, then moves to the activity's
 * UI thread to call helper.success with the parsed result or helper.error with the server message.
 * The choice between success and error depends only on isExistError, so a caught parse failure
 * still reaches success with whatever was built before the exception.
 */
package com.frame.jkf.miluo.network;

import android.app.Activity;

import com.frame.jkf.miluo.model.AdvertisementModel;
import com.frame.jkf.miluo.model.Banner;
import com.frame.jkf.miluo.model.City;
import com.frame.jkf.miluo.model.ErrorCheckModel;
import com.frame.jkf.miluo.model.FenLeiModel;
import com.frame.jkf.miluo.model.Fragment1ListModel;
import com.frame.jkf.miluo.model.HomeModel;
import com.frame.jkf.miluo.model.OpenCityModel;
import com.frame.jkf.miluo.model.Ver;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Fragment1Network extends BaseNetwork {


    /**
     * Posts map to UrlManager.mains and delivers a HomeModel built from the "city" and "ver"
     * objects and the "banner" array. The lambda captures map, so map must stay effectively final
     * in this method.
     */
    public static void mains(final Activity activity, Map<String, String> map, final INetworkHelper helper) {

        new Thread(() -> {
            final ErrorCheckModel model = networkRequest(UrlManager.mains, map);
            // Stays null when the response carries no JSON object, so success can receive null
            // when isExistError is false at the same time.
            HomeModel homeModel = null;
            if (model.jsonObject != null) {
                try {
                    homeModel = new HomeModel();

                    // getJSONObject throws when the key is missing, which ends parsing early. For
                    // example, a missing "ver" leaves homeModel with city set but ver and
                    // bannerList unassigned, and that partial object is still delivered.
                    JSONObject city = model.jsonObject.getJSONObject("city");
                    City _city = new City();
                    NetworkHelper.getObject(_city, city);
                    homeModel.city = _city;

                    JSONObject ver = model.jsonObject.getJSONObject("ver");
                    Ver _ver = new Ver();
                    NetworkHelper.getObject(_ver, ver);
                    homeModel.ver = _ver;

                    JSONArray jsonArray = model.jsonObject.getJSONArray("banner");
                    //新的集合
                    List<Banner> bannerList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObjec = jsonArray.getJSONObject(i);
                        Banner _banner = new Banner();
                        NetworkHelper.getObject(_banner, jsonObjec);

                        bannerList.add(_banner);
                    }
                    //添加
                    homeModel.bannerList = bannerList;


                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Copied into a final local because homeModel is reassigned above, and a lambda can
            // only capture effectively final variables.
            final HomeModel _homeModel = homeModel;
            activity.runOnUiThread(() -> {
                // The branch depends on isExistError alone, so JSON parse failures caught above do
                // not turn the result into an error.
                if (!model.isExistError) {
                    helper.success(_homeModel);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();

    }


    public static void shop_list(final Activity activity, Map<String, String> map, final INetworkHelper helper) {

        new Thread(() -> {
            final ErrorCheckModel model = networkRequest(UrlManager.shop_list, map);
            // Created before parsing so the UI callback never gets null. Shops parsed before a bad
            // element stay in the list: a failure at index 3 delivers items 0 to 2.
            List<Fragment1ListModel> listModelList = new ArrayList<>();

            if (model.jsonObject != null) {
                try {
                    JSONArray shopArray = model.jsonObject.getJSONArray("shop");
                    for (int i = 0; i < shopArray.length(); i++) {
                        JSONObject jsonObject = shopArray.getJSONObject(i);
                        Fragment1ListModel listModel = new Fragment1ListModel();
                        NetworkHelper.getObject(listModel, jsonObject);

                        listModelList.add(listModel);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(listModelList);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();

    }


    /**
     * Delivers one OpenCityModel whose own fields come from the "city" object and whose citylist
     * holds every entry of the "citylist" array.
     */
    public static void location(final Activity activity, Map<String, String> map, final INetworkHelper helper) {
        new Thread(() -> {
            final ErrorCheckModel model = networkRequest(UrlManager.location, map);
            OpenCityModel openCityModel = new OpenCityModel();
            if (model.jsonObject != null) {
                try {
                    JSONObject city = model.jsonObject.getJSONObject("city");
                    NetworkHelper.getObject(openCityModel, city);

                    JSONArray jsonArray = model.jsonObject.getJSONArray("citylist");
                    List<City> cityList = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        City _city = new City();
                        NetworkHelper.getObject(_city, jsonObject);

                        cityList.add(_city);
                    }
                    // Assigned only after the whole loop succeeds, so any JSONException leaves
                    // citylist unassigned by this method even if some cities were parsed.
                    openCityModel.citylist = cityList;

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            final OpenCityModel _openCityModel = openCityModel;
            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(_openCityModel);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }


    public static void qrcode(final Activity activity, Map<String, String> map, final INetworkHelper helper) {
        new Thread(() -> {
            final ErrorCheckModel model = networkRequest(UrlManager.qrcode, map);
            // Stays null unless both the "shop" object and its "id" string are present. That null
            // is still passed to success when isExistError is false.
            String shopID = null;

            if (model.jsonObject != null) {
                try {
                    JSONObject shop = model.jsonObject.getJSONObject("shop");
                    shopID = shop.getString("id");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            final String _shopID = shopID;
            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(_shopID);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();

    }


    public static void advertisement(final Activity activity, Map<String, String> map, final INetworkHelper helper) {
        new Thread(() -> {
            final ErrorCheckModel model = networkRequest(UrlManager.advertisement, map);
            // Never null. If "ads" is missing, the callback gets a model with nothing copied from
            // the response.
            AdvertisementModel advertisementModel = new AdvertisementModel();

            if (model.jsonObject != null) {
                try {
                    JSONObject ads = model.jsonObject.getJSONObject("ads");
                    NetworkHelper.getObject(advertisementModel, ads);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(advertisementModel);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();

    }

    /**
     * Takes no parameter map and is the only request in this class sent with GET.
     */
    public static void getFenLei(final Activity activity, final INetworkHelper helper) {
        new Thread(() -> {
            final ErrorCheckModel model = networkRequestGet(UrlManager.getFenLei);
            List<FenLeiModel> createList = new ArrayList<>();
            if (model.jsonObject != null) {

                try {
                    // optJSONArray returns null for a missing "type" key, and the length() call
                    // then throws NullPointerException. The broad Exception catch below absorbs
                    // that case. It also absorbs a missing "lists" array, which stops the outer
                    // loop and keeps only the categories already added.
                    JSONArray jsonArray = model.jsonObject.optJSONArray("type");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // optJSONObject yields null for a non-object element. At the latest, the
                        // optJSONArray call on it below then throws NullPointerException, which
                        // the catch also handles.
                        JSONObject jsObject = jsonArray.optJSONObject(i);
                        FenLeiModel fenLeiModel = new FenLeiModel();
                        NetworkHelper.getObject(fenLeiModel, jsObject);

                        List<FenLeiModel.ListsBean> listsBeanList = new ArrayList<>();
                        JSONArray listsBeanArray = jsObject.optJSONArray("lists");
                        for (int j = 0; j < listsBeanArray.length(); j++) {
                            JSONObject listsBeanObject = listsBeanArray.optJSONObject(j);
                            FenLeiModel.ListsBean listsBean = new FenLeiModel.ListsBean();
                            NetworkHelper.getObject(listsBean, listsBeanObject);
                            listsBeanList.add(listsBean);
                        }
                        // Each category gets its own fresh child list, filled completely before
                        // the category is added to createList.
                        fenLeiModel.setLists(listsBeanList);
                        createList.add(fenLeiModel);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(createList);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();

    }
}
