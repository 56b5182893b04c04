/*
 * Converts one coordinate pair: the worker thread fills the geoconv format string with "x,y", GETs
 * it, and on status "0" appends the first result's x and y to a StringBuffer. The UI thread
 * reports that buffer through success, or a conversion-failure message if it stayed empty.
 */
package com.frame.jkf.miluo.network;

import android.app.Activity;
import android.util.Log;

import java.util.Map;

import org.json.JSONObject;

public class MapNetwork extends BaseNetwork {
    private static String geoconv = UrlManager.geoconv;
    //坐标转换请求
    public static void geoconv(final Activity activity, final Map<String,String> params, final INetworkHelper helper){
        // Read on the calling thread. A missing key becomes the text "null" in the query.
        String x = params.get("x");
        String y = params.get("y");
        final StringBuffer position = new StringBuffer();
        new Thread(() -> {
            String json = NetworkHelper.GET(String.format(geoconv,x+","+y),null);
            Log.i("MapNetwork.geoconv",String.valueOf(json));
            try {
                JSONObject root = new JSONObject(json);
                // Any other status, a null response or a parse error leaves position empty.
                if ("0".equals(root.optString("status"))) {
                    JSONObject result = root.getJSONArray("result")
                            .getJSONObject(0);
                    position.append(result.getString("x"));
                    position.append(",");
                    position.append(result.getString("y"));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            activity.runOnUiThread(() -> {
                if (position.length() > 0){
                    helper.success(position);
                }else{
                    helper.error("坐标转换失败");
                }
            });
        }).start();

    }
}
