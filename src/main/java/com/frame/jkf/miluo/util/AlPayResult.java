/*
 * Reads the resultStatus and result entries from the map returned by the payment call and exposes
 * them through getters.
 */
package com.frame.jkf.miluo.util;

import java.util.Map;

/**
 * 支付宝支付结果（payV2 返回的 resultStatus、result）
 */
public class AlPayResult {
    private String resultStatus;
    private String result;

    public AlPayResult(Map<String, String> rawResult) {
        // A null map leaves both fields null, with no exception; absent keys also give null.
        if (rawResult == null) {
            return;
        }
        resultStatus = rawResult.get("resultStatus");
        result = rawResult.get("result");
    }

    public String getResultStatus() {
        return resultStatus;
    }

    public String getResult() {
        return result;
    }
}
