// Stand-in for the Alipay SDK's PayTask (a payment service, not rebuilt): it answers unpaid; only a test may set it to paid.
package com.alipay.sdk.app;

import android.app.Activity;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

public class PayTask {
    /** Set to true by test code only. */
    static boolean paid;

    public PayTask(Activity activity) {
    }

    /**
     * Unpaid: resultStatus "6001". Paid (tests only): tells the order's notify_url, as the provider does,
     * then answers "9000".
     */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("memo", "");
        if (!paid) {
            result.put("resultStatus", "6001");
            result.put("result", "");
            return result;
        }
        Map<String, String> order = new HashMap<>();
        for (String pair : orderInfo.split("&")) {
            int i = pair.indexOf('=');
            if (i > 0) {
                order.put(pair.substring(0, i), pair.substring(i + 1));
            }
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(URLDecoder.decode(order.get("notify_url"), "UTF-8")).openConnection();
            connection.setDoOutput(true);
            try (OutputStream out = connection.getOutputStream()) {
                out.write(("out_trade_no=" + order.get("out_trade_no") + "&trade_status=TRADE_SUCCESS").getBytes("UTF-8"));
            }
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException("notify refused: " + connection.getResponseCode());
            }
        } catch (Exception e) {
            result.put("resultStatus", "4000");
            result.put("result", "");
            return result;
        }
        result.put("resultStatus", "9000");
        result.put("result", orderInfo);
        return result;
    }
}
