/*
 * Static request methods, one per UrlManager address, send the caller's map through
 * networkRequest. Each turns the reply's JSON body into a model or a list and hands the result to
 * an INetworkHelper on the Activity's UI thread. The methods share no state, and each call starts
 * its own thread, so several calls can finish in any order. Several methods map nested arrays,
 * such as each comment's pictures, into lists on the parent model. Some failures pass the raw
 * errcode string to error instead of the message, so the callback can branch on it.
 */
package com.frame.jkf.miluo.network;

import android.app.Activity;

import com.frame.jkf.miluo.model.AliPayModel;
import com.frame.jkf.miluo.model.CouponModel;
import com.frame.jkf.miluo.model.ErrorCheckModel;
import com.frame.jkf.miluo.model.Fragment1ListModel;
import com.frame.jkf.miluo.model.Fragment2ListModel;
import com.frame.jkf.miluo.model.MyCouponModel;
import com.frame.jkf.miluo.model.MyOrderModel;
import com.frame.jkf.miluo.model.OrderInfModel;
import com.frame.jkf.miluo.model.ProductCouponModel;
import com.frame.jkf.miluo.model.ProductDetailModel;
import com.frame.jkf.miluo.model.ProductModel;
import com.frame.jkf.miluo.model.ShopCommentModel;
import com.frame.jkf.miluo.model.ShopPayModel;
import com.frame.jkf.miluo.model.ShopViewModel;
import com.frame.jkf.miluo.model.WXPayModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every method follows one pattern: request on a new thread with the data map, parse on that
 * thread, then call back on the UI thread. The choice between success and error is made only by
 * model.isExistError, which productDetail, getCoupon and getOrderInf also set when their object
 * is missing or unreadable. Elsewhere a caught JSONException is only printed, so success can
 * receive a partly filled model or a shortened list.
 */
public class ShopNetwork extends BaseNetwork {

    public static void search(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {

        new Thread(() -> {
            // Only the top-level "shop" array is read. If that key is missing, getJSONArray
            // throws, nothing is added, and success gets an empty list.
            ErrorCheckModel model = networkRequest(UrlManager.search, data);
            List<Fragment2ListModel> list = new ArrayList<>();
            if (model.jsonObject != null) {
                try {
                    JSONObject jsonObj;
                    JSONArray array = model.jsonObject.getJSONArray("shop");
                    // A non-object entry makes getJSONObject throw and ends the loop. For example,
                    // with five entries where the third is not an object, the list holds two
                    // models.
                    for (int i = 0; i < array.length(); i++) {
                        jsonObj = array.getJSONObject(i);
                        Fragment2ListModel mod = new Fragment2ListModel();
                        NetworkHelper.getObject(mod, jsonObj);
                        list.add(mod);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    callback.success(list);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void shop_view(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.shop_view, data);
            ShopViewModel shopViewModel = new ShopViewModel();
            if (model.jsonObject != null) {
                try {
                    // Every field read below comes from this "shop" object. If it is absent,
                    // getJSONObject throws before anything is set, and success receives a blank
                    // ShopViewModel.
                    JSONObject jsonObject = model.jsonObject.getJSONObject("shop");
                    NetworkHelper.getObject(shopViewModel, jsonObject);
                    // This runs after getObject, so this double replaces whatever getObject left.
                    // optDouble gives NaN when "shop_pf" is missing.
                    shopViewModel.setShop_pf(jsonObject.optDouble("shop_pf"));

                    JSONArray jsonArray = jsonObject.optJSONArray("near_shop");
                    if (jsonArray != null) {
                        // The list is created only when the array exists, so near_shop otherwise
                        // keeps its default. An empty array still yields an empty, non-null list.
                        shopViewModel.near_shop = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            Fragment1ListModel model1 = new Fragment1ListModel();
                            NetworkHelper.getObject(model1, object);
                            // The distance comes from "shop_juli" and is set after getObject, so
                            // it overrides any value getObject wrote for it.
                            model1.setJuli(object.optString("shop_juli"));
                            shopViewModel.near_shop.add(model1);
                        }

                    }


                    jsonArray = jsonObject.optJSONArray("comment");
                    if (jsonArray != null) {
                        // getJSONObject throws on a non-object comment entry. Such an entry ends
                        // this loop and also skips the product lists read after it.
                        shopViewModel.commentModelList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            ShopCommentModel commentModel = new ShopCommentModel();
                            NetworkHelper.getObject(commentModel, object);
                            // A comment without a "pic" array keeps the model's default pics.
                            JSONArray picArray = object.optJSONArray("pic");
                            if (picArray != null && picArray.length() > 0) {
                                commentModel.pics = new ArrayList<>();
                                for (int j = 0; j < picArray.length(); j++) {
                                    // Only entries beginning with "http" are kept. Of an entry
                                    // starting with "http" and a bare "a.png", only the first is
                                    // added. If no entry qualifies, pics becomes an empty list
                                    // rather than keeping the default.
                                    if (picArray.getString(j).startsWith("http")) {
                                        commentModel.pics.add(picArray.getString(j));
                                    }
                                }
                            }
                            shopViewModel.commentModelList.add(commentModel);
                        }
                    }

                    // Both the "buying" and "coupon" lists are read from this nested "product"
                    // object, not from the shop object itself; without it both stay unset.
                    JSONObject product = jsonObject.getJSONObject("product");
                    jsonArray = product.optJSONArray("buying");
                    if (jsonArray != null) {
                        shopViewModel.productModelList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // optJSONObject returns null for a non-object entry instead of
                            // throwing, so such an entry does not end the loop, and getObject
                            // receives null for it.
                            JSONObject object = jsonArray.optJSONObject(i);
                            ProductModel productModel = new ProductModel();
                            NetworkHelper.getObject(productModel, object);
                            shopViewModel.productModelList.add(productModel);
                        }

                    }

                    jsonArray = product.optJSONArray("coupon");
                    if (jsonArray != null) {
                        shopViewModel.couponModelList = new ArrayList<>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            // The coupon list is read the same way as "buying": created only when
                            // the array exists, one ProductCouponModel per entry.
                            JSONObject object = jsonArray.optJSONObject(i);
                            ProductCouponModel couponModel = new ProductCouponModel();
                            NetworkHelper.getObject(couponModel, object);
                            shopViewModel.couponModelList.add(couponModel);
                        }

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    callback.success(shopViewModel);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void productDetail(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.productDetail, data);
            ProductDetailModel detailModel = new ProductDetailModel();
            if (model.jsonObject != null) {
                try {
                    // The product fields and its comments come from the "product" object. The shop
                    // fields come from the top-level "shop" object further down. Without "product"
                    // or "shop" getJSONObject throws and the detail is reported as an error.
                    JSONObject jsonObject = model.jsonObject.getJSONObject("product");
                    ProductDetailModel.ProductBean bean = new ProductDetailModel.ProductBean();
                    NetworkHelper.getObject(bean, jsonObject);
                    // count is set after getObject through optInt, so it is 0 when the key is
                    // absent.
                    bean.setCount(jsonObject.optInt("count"));
                    detailModel.setProduct(bean);
                    JSONArray array = jsonObject.optJSONArray("comment");
                    // Once a body is present, the comment list is always replaced with a new list,
                    // which stays empty when there is no "comment" array.
                    detailModel.list = new ArrayList<>();
                    // The null check sits in the loop condition, so a missing array runs the loop
                    // zero times and leaves the empty list.
                    for (int i = 0; array != null && i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        ShopCommentModel commentModel = new ShopCommentModel();
                        NetworkHelper.getObject(commentModel, object);
                        // A comment without a "pic" array keeps the model's default pics.
                        JSONArray picArray = object.optJSONArray("pic");
                        if (picArray != null && picArray.length() > 0) {
                            commentModel.pics = new ArrayList<>();
                            for (int j = 0; j < picArray.length(); j++) {
                                // This is the same filter as in shop_view: only strings starting
                                // with "http" are added.
                                if (picArray.getString(j).startsWith("http")) {
                                    commentModel.pics.add(picArray.getString(j));
                                }
                            }
                        }
                        detailModel.list.add(commentModel);
                    }
                    jsonObject = model.jsonObject.getJSONObject("shop");
                    ProductDetailModel.ShopBean shopBean = new ProductDetailModel.ShopBean();
                    NetworkHelper.getObject(shopBean, jsonObject);
                    // shop_pf is set after getObject. optDouble gives NaN when it is missing.
                    shopBean.setShop_pf(jsonObject.optDouble("shop_pf"));
                    detailModel.setShop(shopBean);
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Both fields are written before runOnUiThread is called, so the posted
                    // runnable sees the flag and this replacement message, and error receives it.
                    model.isExistError = true;
                    model.messageString = "数据解析异常";
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    callback.success(detailModel);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void shop_comment_list(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.shop_comment_list, data);
            List<ShopCommentModel> list = new ArrayList<>();

            if (model.jsonObject != null) {
                try {
                    JSONObject jsonObj;
                    // Comments come from the top-level "lists" array. A missing key throws, and
                    // success gets an empty list.
                    JSONArray array = model.jsonObject.getJSONArray("lists");
                    for (int i = 0; i < array.length(); i++) {
                        jsonObj = array.getJSONObject(i);
                        ShopCommentModel mod = new ShopCommentModel();
                        NetworkHelper.getObject(mod, jsonObj);

                        // The picture rule matches the other comment parsers. A missing or empty
                        // "pic" array leaves pics untouched. Otherwise only entries starting with
                        // "http" are kept.
                        JSONArray picArray = jsonObj.optJSONArray("pic");
                        if (picArray != null && picArray.length() > 0) {
                            mod.pics = new ArrayList<>();
                            for (int j = 0; j < picArray.length(); j++) {
                                if (picArray.getString(j).startsWith("http")) {
                                    mod.pics.add(picArray.getString(j));
                                }
                            }
                        }
                        list.add(mod);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    callback.success(list);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void shop_pic_list(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.shop_pic_list, data);

            List<String> list = new ArrayList<>();
            if (model.jsonObject != null) {
                try {
                    // Each "shop_pic" entry must be an object holding "pic".
                    JSONArray array = model.jsonObject.getJSONArray("shop_pic");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // getString throws when "pic" is missing, which stops the loop. With
                        // entries 0 and 1 valid and entry 2 lacking "pic", the list holds two
                        // strings.
                        list.add(object.getString("pic"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    callback.success(list);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void collection(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.collection, data);

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    // No body is parsed. Success receives the reply message, the same field error
                    // would receive.
                    callback.success(model.messageString);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void collectProduct(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.collectProduct, data);

            activity.runOnUiThread(() -> {
                // This is handled like collection: the message goes to success or error, and
                // nothing is parsed.
                if (!model.isExistError) {
                    callback.success(model.messageString);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void day_list(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.day_list, data);

            List<Fragment2ListModel> list = new ArrayList<>();
            if (model.jsonObject != null) {
                try {
                    JSONObject jsonObj;
                    // This is parsed exactly as in search, from the top-level "shop" array into
                    // Fragment2ListModel items.
                    JSONArray array = model.jsonObject.getJSONArray("shop");
                    for (int i = 0; i < array.length(); i++) {
                        jsonObj = array.getJSONObject(i);
                        Fragment2ListModel mod = new Fragment2ListModel();
                        NetworkHelper.getObject(mod, jsonObj);
                        list.add(mod);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    callback.success(list);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void day(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.day, data);

            List<String> list = new ArrayList<>();
            if (model.jsonObject != null) {
                try {
                    JSONArray array = model.jsonObject.getJSONArray("shop_date");
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        // Only the "date" string of each entry is kept, in array order. An entry
                        // without "date" throws and ends the list there.
                        list.add(object.getString("date"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    callback.success(list);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void pay(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.pay, data);

            ShopPayModel shopPayModel = new ShopPayModel();
            if (model.jsonObject != null) {
                try {
                    // ShopPayModel is filled from the nested "shop" object. Without that object,
                    // getJSONObject throws and the model stays unfilled.
                    NetworkHelper.getObject(shopPayModel, model.jsonObject.getJSONObject("shop"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    callback.success(shopPayModel);
                } else if ("-2".equals(model.errcode) || "002".equals(model.errcode)) {
                    callback.error(model.errcode);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void wexinpay(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(() -> {
            // This uses the same UrlManager.topay address as alipay, with the caller's map. Only
            // the parsing of the reply differs.
            ErrorCheckModel model = networkRequest(UrlManager.topay, data);
            WXPayModel wxpayModel = new WXPayModel();
            if (model.jsonObject != null) {
                try {
                    // The pay fields come from the nested "paydata" object, while orderid comes
                    // from the top level. If "paydata" is missing, the throw skips both lines
                    // below, leaving timestamp and orderid unset.
                    JSONObject jsonObject = model.jsonObject.getJSONObject("paydata");
                    NetworkHelper.getObject(wxpayModel, jsonObject);
                    // timestamp is set as an int after getObject. optInt gives 0 when it is
                    // absent.
                    wxpayModel.setTimestamp(jsonObject.optInt("timestamp"));
                    wxpayModel.setOrderid(model.jsonObject.optString("orderid"));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    callback.success(wxpayModel);
                } else if ("-4".equals(model.errcode)) {
                    callback.error(model.errcode);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void alipay(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.topay, data);
            AliPayModel aliPayModel = new AliPayModel();
            if (model.jsonObject != null) {
                try {
                    // The whole body, not a nested object, is mapped into AliPayModel. The catch
                    // takes any Exception, so a throw inside getObject is printed, and success
                    // still gets the model when no error is flagged.
                    NetworkHelper.getObject(aliPayModel, model.jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    callback.success(aliPayModel);
                } else if ("-4".equals(model.errcode)) {
                    callback.error(model.errcode);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void comment(final Activity activity,final Map<String,String> data,final INetworkHelper callback) {
        new Thread( () -> {

            ErrorCheckModel model =networkRequest(UrlManager.comment,data);
            activity.runOnUiThread( ()-> {
                if (!model.isExistError) {
                    // Only the reply message is forwarded; the body is not read.
                    callback.success(model.messageString);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void paysure(final Activity activity,final Map<String,String> data,final INetworkHelper callback) {
        new Thread(()-> {
            ErrorCheckModel model = networkRequest(UrlManager.paySure,data);
            // optString returns an empty string when "coupon_price" is absent, so success gets
            // null only when the reply has no body.
            String couponPrice = model.jsonObject != null ? model.jsonObject.optString("coupon_price") : null;
            activity.runOnUiThread( ()-> {
                if (!model.isExistError) {
                    callback.success(couponPrice);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void productList(final Activity activity,final Map<String,String> data,final INetworkHelper callback) {
        new Thread(()-> {
            ErrorCheckModel model= networkRequest(UrlManager.productList,data);
            List<ProductModel> productModellist=new ArrayList<>();
            if (model.jsonObject != null) {
                try {
                    // Items come from the top-level "lists" array. Parsing stops at the first
                    // entry that is not an object, keeping the entries before it.
                    JSONArray jsonArray=model.jsonObject.getJSONArray("lists");
                    JSONObject jsonObject;
                    for (int i=0;i<jsonArray.length();i++) {
                        jsonObject=jsonArray.getJSONObject(i);
                        ProductModel  product=new ProductModel();
                        NetworkHelper.getObject(product,jsonObject);
                        productModellist.add(product);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            activity.runOnUiThread(()-> {
                if(!model.isExistError) {
                    callback.success(productModellist);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void getCoupon(final Activity activity,final Map<String,String> data,final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.getCoupon,data);
            CouponModel couponModel=new CouponModel();
            // optJSONObject returns null when "coupon" is missing or is not an object, so both
            // cases take the error branch below. With no body at all, neither branch runs and the
            // request's own isExistError decides, so success can receive an unfilled CouponModel.
            if(model.jsonObject != null && model.jsonObject.optJSONObject("coupon") != null) {
                NetworkHelper.getObject(couponModel,model.jsonObject.optJSONObject("coupon"));
            } else if (model.jsonObject != null) {
                // A reply without "coupon" is no coupon won.
                model.isExistError = true;
                model.messageString = "数据解析异常";
            }
            activity.runOnUiThread(()-> {
                if (!model.isExistError) {
                    callback.success(couponModel);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void myCoupon(final Activity activity,final Map<String,String> data,final INetworkHelper callback) {
        new Thread(()-> {
            ErrorCheckModel model=networkRequest(UrlManager.myCoupon,data);
            List<MyCouponModel> couponModelList=new ArrayList<>();
            if (model.jsonObject != null) {
                try {
                    // This has the same shape as productList, with one MyCouponModel per "lists"
                    // entry.
                    JSONArray jsonArray=model.jsonObject.getJSONArray("lists");
                    JSONObject jsonObject;
                    for (int i=0;i<jsonArray.length();i++) {
                        jsonObject=jsonArray.getJSONObject(i);
                        MyCouponModel couponItem=new MyCouponModel();
                        NetworkHelper.getObject(couponItem,jsonObject);
                        couponModelList.add(couponItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            activity.runOnUiThread(()-> {
                if(!model.isExistError) {
                    callback.success(couponModelList);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void getOrderInf(final Activity activity,final Map<String,String> data,final INetworkHelper callback) {
        new Thread(()-> {
            ErrorCheckModel model=networkRequest(UrlManager.orderInf,data);
            OrderInfModel orderInfModel=new OrderInfModel();
            // The check matches getCoupon, applied to the "order" object: a body without a
            // readable "order" object is turned into an error.
            if(model.jsonObject != null && model.jsonObject.optJSONObject("order") != null) {
                NetworkHelper.getObject(orderInfModel,model.jsonObject.optJSONObject("order"));
            } else if (model.jsonObject != null) {
                // A reply without "order" has no order to show.
                model.isExistError = true;
                model.messageString = "数据解析异常";
            }
            activity.runOnUiThread(()-> {
                if(!model.isExistError) {
                    callback.success(orderInfModel);
                } else if ("-2".equals(model.errcode)) {
                    callback.error(model.errcode);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }


    public static void myOrder(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model = networkRequest(UrlManager.myOrder, data);

            List<MyOrderModel> list = new ArrayList<>();
            if (model.jsonObject != null) {
                try {
                    JSONObject jsonObj;
                    JSONArray array = model.jsonObject.getJSONArray("lists");
                    for (int i = 0; i < array.length(); i++) {
                        jsonObj = array.getJSONObject(i);
                        MyOrderModel mod = new MyOrderModel();
                        NetworkHelper.getObject(mod, jsonObj);
                        // money is set after getObject through optDouble, which gives NaN when the
                        // key is missing.
                        mod.setMoney(jsonObj.optDouble("money"));
                        list.add(mod);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    callback.success(list);
                } else if ("-2".equals(model.errcode) || "002".equals(model.errcode)) {
                    callback.error(model.errcode);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void delOrder(final Activity activity,final Map<String,String> data,final INetworkHelper callback) {
        new Thread(() -> {
            ErrorCheckModel model=networkRequest(UrlManager.delOrder,data);
            activity.runOnUiThread(()-> {
                if(!model.isExistError) {
                    // No body is parsed. The reply message goes to success or error.
                    callback.success(model.messageString);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

    public static void refund(final Activity activity, final Map<String, String> data, final INetworkHelper callback) {
        new Thread(()-> {
            // The request is handled like delOrder: the message is forwarded by isExistError
            // alone.
            ErrorCheckModel checkModel = networkRequest(UrlManager.refund, data);
            activity.runOnUiThread(() -> {
                if (!checkModel.isExistError) {
                    callback.success(checkModel.messageString);
                } else {
                    callback.error(checkModel.messageString);
                }
            });
        }).start();
    }

}
