/*
 * Handles wallet and payment requests: reading the wallet with its "lists" entries, and fetching
 * the payment data returned under "back" for two payment actions. Each method runs its request on
 * a new thread. It reports back on the UI thread through helper.success or helper.error, chosen
 * only by isExistError.
 */
package com.frame.jkf.miluo.network;

import android.app.Activity;

import com.frame.jkf.miluo.model.ErrorCheckModel;
import com.frame.jkf.miluo.model.WXPayModel;
import com.frame.jkf.miluo.model.WalletModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class Fragment3Network extends BaseNetwork {
    public static void mywalle(final Activity activity, Map<String, String> map, final INetworkHelper helper) {


        // Created on the calling thread before the worker starts, then filled in by the worker.
        // The UI callback is posted only after parsing ends, so the model is complete by then, or
        // partial if parsing failed.
        final WalletModel walletModel = new WalletModel();
        final List<WalletModel.ListsBean> list = new ArrayList<>();

        new Thread(() -> {

            final ErrorCheckModel result = networkRequest(UrlManager.mywalle, map);

            if (result.jsonObject != null) {
                try {

                    JSONObject jsonObject = result.jsonObject;
                    // The top-level response object itself is mapped onto WalletModel, not a
                    // nested key.
                    NetworkHelper.getObject(walletModel, jsonObject);

                    // optJSONArray returns null when "lists" is missing, so length() throws
                    // NullPointerException. The Exception catch absorbs it, and setLists is then
                    // skipped.
                    JSONArray jsonArray = jsonObject.optJSONArray("lists");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        WalletModel.ListsBean listsBean = new WalletModel.ListsBean();
                        NetworkHelper.getObject(listsBean, jsonArray.optJSONObject(i));
                        list.add(listsBean);
                    }

                    walletModel.setLists(list);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }


            activity.runOnUiThread(() -> {

                if (!result.isExistError) {
                    helper.success(walletModel);
                } else {
                    helper.error(result.messageString);
                }

            });

        }).start();


    }


    public static void alipay(final Activity activity, Map<String, String> map, final INetworkHelper helper) {

        new Thread(() -> {

            final ErrorCheckModel result = networkRequest(UrlManager.alipay, map);

            String data = null;
            if (result.jsonObject != null) {

                // optString never returns null, so data is null only when the response had no JSON
                // object.
                data = result.jsonObject.optString("back");
            }

            final String data1 = data;
            activity.runOnUiThread(() -> {

                if (!result.isExistError) {
                    helper.success(data1);
                } else {
                    helper.error(result.messageString);
                }

            });

        }).start();
    }

    /**
     * 微信支付
     */
    public static void wxpay(final Activity activity, Map<String, String> map, final INetworkHelper helper) {

        new Thread(() -> {

            ErrorCheckModel result = networkRequest(UrlManager.wxpay, map);

            // Always non-null, and left at its initial values when the response has no JSON
            // object or no "back" object.
            WXPayModel model = new WXPayModel();
            if (result.jsonObject != null) {

                JSONObject back = result.jsonObject.optJSONObject("back");
                if (back != null) {
                    NetworkHelper.getObject(model, back);
                    // Set after getObject, so this value wins. optInt gives 0 when "timestamp" is
                    // missing or cannot be read as a number.
                    model.setTimestamp(back.optInt("timestamp"));
                }

            }

            activity.runOnUiThread(() -> {

                if (!result.isExistError) {

                    helper.success(model);
                } else {
                    helper.error(result.messageString);
                }

            });

        }).start();
    }


}
