/*
 * Three static calls each run one request on a new thread and report to an INetworkHelper on the
 * given Activity's UI thread. The two payment calls append the order id to a UrlManager address
 * and use networkRequestGet. toShop sends a parameter map through networkRequest. In each call,
 * only isExistError decides between success and error.
 */
package com.frame.jkf.miluo.network;

import android.app.Activity;

import com.frame.jkf.miluo.model.ErrorCheckModel;
import com.frame.jkf.miluo.model.WXPayModel;

import java.util.Map;

import org.json.JSONObject;

public class ShopMallNetWork extends BaseNetwork {
    public static void shopwxpay(Activity myActivity,String shopOrderId, INetworkHelper helper) {
        new Thread(()-> {
            ErrorCheckModel model = networkRequestGet(UrlManager.shopwxpay+shopOrderId);
            WXPayModel wxPayModel=new WXPayModel();
            // The payment fields sit under "back". With no body or no "back" object, the model is
            // never filled, but success still receives it when no error is flagged.
            JSONObject jsonobject=model.jsonObject != null ? model.jsonObject.optJSONObject("back") : null;
            if (jsonobject != null) {
                NetworkHelper.getObject(wxPayModel,jsonobject);
                // This runs after getObject, so this int replaces any timestamp getObject set.
                // optInt gives 0 when the key is absent.
                wxPayModel.setTimestamp(jsonobject.optInt("timestamp"));
            }
            myActivity.runOnUiThread(()-> {
                if (!model.isExistError) {
                    helper.success(wxPayModel);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }
     public static void shopalipay(Activity myActivity,String shopOrderId, INetworkHelper helper) {
        new Thread(()-> {
            ErrorCheckModel model = networkRequestGet(UrlManager.shopalipay+shopOrderId);
            // optString yields an empty string when "back" is missing, so s is null only when the
            // reply has no body.
            String s = model.jsonObject != null ? model.jsonObject.optString("back") : null;
            myActivity.runOnUiThread(()-> {
                if (!model.isExistError) {
                    helper.success(s);
                } else {
                    helper.error(model.messageString);
                }
            });
        }).start();
    }

    public static void toShop(final Activity activity, final Map<String,String> data, final INetworkHelper callback) {
        new Thread(()-> {
            ErrorCheckModel model = networkRequest(UrlManager.toShop,data);
            activity.runOnUiThread(()-> {
                if (!model.isExistError) {
                    // Success receives the reply message, the same field that error receives. No
                    // body is parsed.
                    callback.success(model.messageString);
                } else {
                    callback.error(model.messageString);
                }
            });
        }).start();
    }

}
