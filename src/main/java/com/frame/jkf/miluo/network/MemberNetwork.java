/*
 * Sends member requests on a worker thread through BaseNetwork.networkRequest and reports back on
 * the activity's UI thread. getVerification_code passes on the server's message, and login maps
 * the whole backdata object onto a MemberModel with getObject. The private helper posts to
 * UrlManager.BASE_URL and gathers the "list" array into the caller's list before reporting it.
 */
package com.frame.jkf.miluo.network;

import android.app.Activity;

import com.frame.jkf.miluo.model.BaseModel;
import com.frame.jkf.miluo.model.ErrorCheckModel;
import com.frame.jkf.miluo.model.MemberModel;

import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberNetwork extends BaseNetwork {
    /**
     * Both outcomes carry messageString, so the caller tells them apart only by which callback
     * fires.
     */
    public static void getVerification_code(final Activity activity, final Map<String,String> params, final INetworkHelper helper){
        new Thread(() -> {
            final ErrorCheckModel model = BaseNetwork.networkRequest(UrlManager.sendmsg, params);
            activity.runOnUiThread(() -> {
                if (!model.isExistError) {
                    helper.success(model.messageString);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    //登录
    public static void login(final Activity activity, final Map<String,String> params, final INetworkHelper helper){
        // Created on the calling thread; backdata keys fill its String setters. A failure inside
        // getObject is caught, so the model is still delivered, possibly only partly filled.
        final MemberModel model = new MemberModel();
        new Thread(() -> {

            final ErrorCheckModel errorCheckModel = BaseNetwork.networkRequest(UrlManager.login, params);

            if (errorCheckModel.jsonObject != null) {
                try {
                    NetworkHelper.getObject(model,errorCheckModel.jsonObject);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            activity.runOnUiThread(() -> {
                if (!errorCheckModel.isExistError) {
                    helper.success(model);
                } else {
                    helper.error(errorCheckModel.messageString);
                }
            });
        }).start();
    }

    private static  void networkRequest(
            final Activity activity,
            final Map<String, String> params,
            final BaseModel model,
            final List<BaseModel> list,
            final INetworkHelper iNetworkHelper)
    {
        new Thread(() -> {
            // An explicitly qualified call to the two-argument BaseNetwork overload. This private
            // five-argument method shares its name but not its signature.
            final ErrorCheckModel errorCheckModel = BaseNetwork.networkRequest(UrlManager.BASE_URL, params);

            if (errorCheckModel.jsonObject != null) {
                try {
                    // Reads the "list" key rather than "lists". A missing array throws and is
                    // caught, leaving list with only what it held before.
                    JSONArray jsonArray = errorCheckModel.jsonObject
                            .getJSONArray("list");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                        NetworkHelper.getObject(model, jsonObject);
                        list.add(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (!errorCheckModel.isExistError) {
                        iNetworkHelper.success(list);
                    } else {
                        iNetworkHelper.error(errorCheckModel.messageString);
                    }
                }
            });
        }).start();
    }



}
