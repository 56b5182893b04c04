/*
 * Sends every request in this package through NetworkHelper. Each helper makes the call (POST with
 * or without a parameter map, or GET), logs the URL and raw response under the "networkRequest"
 * tag, and returns whatever errorCheck builds from the response text.
 */
package com.frame.jkf.miluo.network;

import android.util.Log;

import com.frame.jkf.miluo.model.ErrorCheckModel;

import java.util.Map;

public class BaseNetwork {

    protected static ErrorCheckModel networkRequest(String url, Map<String, String> map) {
        String result = NetworkHelper.POST(url, map);
        Log.i("networkRequest", url + "\n" + result);
        return NetworkHelper.errorCheck(result);
    }

    protected static ErrorCheckModel networkRequest(String url) {
        String result = NetworkHelper.POST(url, null);
        Log.i("networkRequest", url + "\n" + result);
        return NetworkHelper.errorCheck(result);
    }

    /**
     * Only this helper uses GET; getFenLei is its caller.
     */
    protected static ErrorCheckModel networkRequestGet(String url) {
        String result = NetworkHelper.GET(url, null);
        Log.i("networkRequest", url + "\n" + result);
        return NetworkHelper.errorCheck(result);
    }

}
