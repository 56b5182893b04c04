/*
 * Runs every personal-center request the same way: a new worker thread sends it through
 * BaseNetwork.networkRequest, turns the backdata of the returned ErrorCheckModel into a model, a
 * list or a string, then moves to the activity's UI thread to call helper.success or helper.error.
 * The backdata is parsed even when the request failed, but then only the message reaches the
 * helper. No state is shared between calls, since each call builds its own result object. Several
 * requests can therefore be in flight at once, and their callbacks may arrive in any order.
 */
package com.frame.jkf.miluo.network;

import android.app.Activity;

import com.frame.jkf.miluo.model.BecomeVipModel;
import com.frame.jkf.miluo.model.BrowseRecordModel;
import com.frame.jkf.miluo.model.CollectionModel;
import com.frame.jkf.miluo.model.CommisionModel;
import com.frame.jkf.miluo.model.CommissionListModel;
import com.frame.jkf.miluo.model.DealListModel;
import com.frame.jkf.miluo.model.ErrorCheckModel;
import com.frame.jkf.miluo.model.HeXiaoSuccessModel;
import com.frame.jkf.miluo.model.MoneyFlowModel;
import com.frame.jkf.miluo.model.MyRecommendModel;
import com.frame.jkf.miluo.model.PersonalCenterModel;
import com.frame.jkf.miluo.model.ShopInfoModel;
import com.frame.jkf.miluo.model.WXPayModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

//个人中心
public class Fragment5Network  extends BaseNetwork{

    //获取个人中心信息
    public static void personalCenter(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
      // Created on the calling thread and filled only by the worker. It is handed to success even
      // when the "user" object is missing, in which case its fields keep their defaults.
      final PersonalCenterModel model = new PersonalCenterModel();
        new Thread(() -> {

            // Blocking call, which is why it sits on the worker thread. The result carries
            // isExistError, messageString, errcode and the backdata as jsonObject.
            final ErrorCheckModel errorCheckModel = BaseNetwork.networkRequest(UrlManager.personalCenter, params);

            if (errorCheckModel.jsonObject != null) {
                try {
                    // optJSONObject gives null when "user" is absent or not an object. getObject
                    // then throws on the first String setter it tries, and the catch below lets
                    // the untouched model be delivered instead of ending the thread.
                    NetworkHelper.getObject(model, errorCheckModel.jsonObject.optJSONObject("user"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // Delivery moves to the UI thread so the helper can touch views. Exactly one of
            // success or error fires per request.
            activity.runOnUiThread(() -> {
                if (!errorCheckModel.isExistError) {
                    helper.success(model);
                } else {
                    helper.error(errorCheckModel.messageString);
                }
            });
        }).start();
    }

    //修改个人信息
    public static void modifypersonal(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        // Message-only request: on success the helper receives the server's message text, not a
        // model, so the caller only learns that the change went through.
        new Thread(() -> {

            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.modifypersonal, params);

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(model.messageString);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //上传头像
    public static void sendheadImage(final Activity activity,final String path,final INetworkHelper helper){
        new Thread(() -> {

            // Unlike the other methods, this sends the file at path through
            // UploadImageNetwork.uploadimg with "avatar" as the second argument, then runs the raw
            // response string through errorCheck directly. A null response therefore becomes an
            // error with code -9090, and text that does not parse becomes -9091.
            final ErrorCheckModel model = NetworkHelper.errorCheck(UploadImageNetwork.uploadimg(path, "avatar"));

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(model.messageString);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //绑定手机号
    public static void bindPhone(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Same message-only flow as modifypersonal, sent to the bindphone address. The params
            // map is forwarded unchanged.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.bindphone, params);

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(model.messageString);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //修改支付密码
    public static void modifypaypass(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Message-only request. A wrong old password or similar refusal arrives as
            // isExistError with the server's message.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.modifypaypass, params);

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(model.messageString);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //资金流水
    public static void moneyflow(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Each element of "lists" becomes a new MoneyFlowModel through getObject, so only its
            // String setters are filled from the entry's keys.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.moneyflow, params);

            // Stays empty when there is no backdata or no "lists" array (getJSONArray throws), and
            // success still reports the empty list.
            final List<MoneyFlowModel> list = new ArrayList<>();

            if (model.jsonObject != null) {
                try {
                    JSONArray jsonArray = model.jsonObject.getJSONArray("lists");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // getJSONObject throws on an entry that is not an object. That ends the
                        // loop but keeps the items already added: for example, three valid entries
                        // followed by a number give a three-item list.
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        MoneyFlowModel item = new MoneyFlowModel();
                        NetworkHelper.getObject(item, jsonObject);
                        list.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    // The list may be empty on success. On error only the message is passed, even
                    // if some items were parsed.
                    helper.success(list);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //浏览记录
    public static void getbrowseRecord(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Same "lists" parsing as moneyflow, producing BrowseRecordModel items. A missing
            // array or a bad entry is swallowed by the catch, and success still fires with
            // whatever was collected.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.browseRecord, params);

            final List<BrowseRecordModel> list = new ArrayList<>();

            if (model.jsonObject != null) {
                try {
                    JSONArray jsonArray = model.jsonObject.getJSONArray("lists");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        BrowseRecordModel item = new BrowseRecordModel();
                        NetworkHelper.getObject(item, jsonObject);
                        list.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(list);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //删除浏览记录
    public static void deletebrowseRecord(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Message-only request. Which records are removed is decided entirely by the params
            // the caller supplies.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.deletebrowseRecord, params);

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(model.messageString);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }
    //获取收藏列表
    public static void getcollection(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Collects CollectionModel items from "lists" with the same rules as moneyflow:
            // without backdata the list stays empty, and a non-object entry stops parsing at that
            // point.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.getcollection, params);

            final List<CollectionModel> list = new ArrayList<>();

            if (model.jsonObject != null) {
                try {
                    JSONArray jsonArray = model.jsonObject.getJSONArray("lists");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        CollectionModel item = new CollectionModel();
                        NetworkHelper.getObject(item, jsonObject);
                        list.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(list);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //删除收藏响应
    public static void deletecollection(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Message-only request, paired with getcollection: the caller typically reloads the
            // list after success for the removal to show.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.deletecollection, params);

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(model.messageString);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //获取佣金信息
    public static void commision(final Activity activity,final Map<String,String> params,final INetworkHelper helper){

        new Thread(() -> {

            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.commision, params);

            // The ternary guards against a response with no backdata, and a missing "user" also
            // gives null. Either way success still delivers a CommisionModel with default fields.
            JSONObject object=model.jsonObject != null ? model.jsonObject.optJSONObject("user") : null;

            final CommisionModel commisionModel= new CommisionModel();

            if (object != null) {
                // Only CommisionModel's String setters are filled, each from the key matching its
                // name.
                NetworkHelper.getObject(commisionModel,object);
            }

            activity.runOnUiThread(() -> {



                if (!model.isExistError) {
                    helper.success(commisionModel);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //绑定支付宝
    public static void bindAlipay(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Message-only request. The account details travel only in params.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.bindAlipay, params);

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(model.messageString);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //提现佣金
    public static void takeoutMoney(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Success carries only the message text. No new balance is returned, so the caller
            // must refresh it separately.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.takeoutMoney, params);

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(model.messageString);
                } else {
                    // The error string is therefore either one of these two bare codes or the
                    // server's message text, and the receiver has to compare it against the codes
                    // before showing it.
                    if (("-2".equals(model.errcode))||("-3".equals(model.errcode))){
                        //这两个错误码需要特殊处理
                        helper.error(model.errcode);
                    }else{
                        helper.error(model.messageString);
                    }

                }
            });
        }).start();
    }

    //佣金收益
    public static void commisionFlow(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Builds CommissionListModel items from "lists". The parsing and empty-list behaviour
            // are the same as in moneyflow.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.commisionFlow, params);

            final List<CommissionListModel> list = new ArrayList<>();

            if (model.jsonObject != null) {
                try {
                    JSONArray jsonArray = model.jsonObject.getJSONArray("lists");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        CommissionListModel item = new CommissionListModel();
                        NetworkHelper.getObject(item, jsonObject);
                        list.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(list);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //获取成为vip信息
    public static void becomevip(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.becomevip, params);

            // The "vip" object is optional: without backdata or without that key, becomeVipModel
            // is delivered with its defaults.
            JSONObject object=model.jsonObject != null ? model.jsonObject.optJSONObject("vip") : null;

            final BecomeVipModel becomeVipModel= new BecomeVipModel();

            if (object != null) {
                // These two are set by hand because getObject only calls String setters. When a
                // key is absent or not numeric, optDouble gives NaN and optInt gives 0. A numeric
                // string such as "9.9" is still converted to 9.9 by org.json.
                becomeVipModel.setMoney(object.optDouble("money"));
                becomeVipModel.setVip_rate(object.optInt("vip_rate"));
            }

            activity.runOnUiThread(() -> {



                if (!model.isExistError) {
                    helper.success(becomeVipModel);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }
    //微信支付
    public static void  payweixin(final Activity activity,final Map<String,String> params,final INetworkHelper helper){

        new Thread(() -> {

            // The payment parameters come back under "back". They are mapped onto WXPayModel for
            // the caller to pass to the payment client.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.normalweixin, params);

            final WXPayModel payModel= new WXPayModel();

            JSONObject object=model.jsonObject != null ? model.jsonObject.optJSONObject("back") : null;

            if (object != null) {
                // getObject fills the String fields of "back". timestamp is then set separately
                // with optInt because its setter takes a number, which getObject skips; it becomes
                // 0 when absent.
                NetworkHelper.getObject(payModel,object);
                payModel.setTimestamp(object.optInt("timestamp"));
            }

            activity.runOnUiThread(() -> {



                if (!model.isExistError) {
                    helper.success(payModel);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }
    //支付宝支付
    public static void payalipay(final Activity activity,final Map<String,String> params,final INetworkHelper helper){

        new Thread(() -> {

            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.normalalipay, params);

            // "back" is passed on as a plain string. It is null when there is no backdata, and ""
            // when backdata lacks "back" (optString's default), so success can deliver null, an
            // empty string or the text.
            final String str=model.jsonObject != null ? model.jsonObject.optString("back") : null;

            activity.runOnUiThread(() -> {



                if (!model.isExistError) {
                    helper.success(str);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //分享时生成海报
    public static void getposter(final Activity activity,final Map<String,String> params,final INetworkHelper helper){

        new Thread(() -> {

            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.getposter, params);

            // Ends as null when there is no backdata, or as "" when "pic" is missing.
            String pic_path = null;

            if (model.jsonObject!=null){
                pic_path = model.jsonObject.optString("pic");
            }
            // Copied into a final local because the UI lambda can only capture effectively final
            // variables, and pic_path is reassigned above.
            final String final_pic_path = pic_path;

            activity.runOnUiThread(() -> {



                if (!model.isExistError) {
                    helper.success(final_pic_path);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }
    //我的推广
    public static void myRecommend(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.myRecommmend, params);

            // Returned even without backdata; setUser and setLists are then never called, and its
            // fields stay as constructed.
            final MyRecommendModel modelall= new MyRecommendModel();

            if (model.jsonObject != null) {
                MyRecommendModel.UserBean userBean= new MyRecommendModel.UserBean();
                List<MyRecommendModel.ListsBean> listsBeans= new ArrayList<>();

                // When backdata exists but "user" does not, setUser still receives an empty
                // UserBean, so the user is not null in that case.
                JSONObject object1=model.jsonObject.optJSONObject("user");

                if (object1 != null) {
                    NetworkHelper.getObject(userBean,object1);
                }
                modelall.setUser(userBean);


                    // A missing "lists" leaves the list empty; an entry that is not an object is
                    // skipped.
                    JSONArray jsonArray = model.jsonObject.optJSONArray("lists");
                    for (int i = 0; jsonArray != null && i < jsonArray.length(); i++) {
                        MyRecommendModel.ListsBean listsBean= new  MyRecommendModel.ListsBean();
                        JSONObject jsonObject = jsonArray.optJSONObject(i);
                        if (jsonObject == null) continue;
                        NetworkHelper.getObject(listsBean,jsonObject);
                        // money is set after getObject because getObject skips non-String setters.
                        // optDouble gives NaN when money is absent.
                        listsBean.setMoney(jsonObject.optDouble("money"));
                        listsBeans.add(listsBean);
                    }
                modelall.setLists(listsBeans);

            }

            activity.runOnUiThread(() -> {



                if (!model.isExistError) {
                    helper.success(modelall);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }
    //获取交易列表
    public static void getDealList(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Produces DealListModel items from "lists". A missing array leaves the list empty,
            // and a non-object entry cuts it short.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.getDealList, params);

            final List<DealListModel> list = new ArrayList<>();

            if (model.jsonObject != null) {
                try {
                    JSONArray jsonArray = model.jsonObject.getJSONArray("lists");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        DealListModel item = new DealListModel();
                        NetworkHelper.getObject(item, jsonObject);
                        list.add(item);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(list);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }
    //申请加入商家
    public static void applyJoin(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Message-only request. Whether the application is accepted is reported only through
            // the message text.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.applyJoin, params);

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(model.messageString);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }
    //获取商家信息
    public static void shopInfo(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.shopInfo, params);

            // Not declared final but never reassigned, so the UI lambda can still capture it. A
            // missing backdata or "shop" leaves it as constructed.
            ShopInfoModel shopInfoModel = new ShopInfoModel();

            if (model.jsonObject != null) {

                JSONObject jsonObject = model.jsonObject.optJSONObject("shop");

                if (jsonObject != null) {
                    NetworkHelper.getObject(shopInfoModel, jsonObject);
                }

            }

            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(shopInfoModel);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //订单核销
    public static void orderHeXiao(final Activity activity,final Map<String,String> params,final INetworkHelper helper){
        new Thread(() -> {

            // Verifies an order described by params. The result comes back as a
            // HeXiaoSuccessModel.
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.orderHeXiao, params);

            HeXiaoSuccessModel heXiaoSuccessModel =new HeXiaoSuccessModel();

            if (model.jsonObject != null) {

                // Maps the backdata object itself, rather than a nested key as the other
                // single-model methods do.
                NetworkHelper.getObject(heXiaoSuccessModel, model.jsonObject);

            }
            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(heXiaoSuccessModel);
                } else {
                    // -2 (login) is passed as the bare code, so the caller can open the login screen.
                    helper.error("-2".equals(model.errcode) ? model.errcode : model.messageString);
                }
            });
        }).start();
    }
}
