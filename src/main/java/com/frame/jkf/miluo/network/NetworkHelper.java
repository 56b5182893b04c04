/*
 * Does the raw HTTP work and response decoding for the network classes. GET and POST share one
 * routine that form-encodes the parameters and opens a URLConnection with short timeouts. That
 * routine returns the body as a UTF-8 string only on status 200, and null on any other status or
 * exception. errorCheck turns that string into an ErrorCheckModel by reading its "action"
 * envelope, and getObject copies JSON values into a bean through its String setters using
 * reflection. The connection calls block, so callers run them on worker threads.
 */
package com.frame.jkf.miluo.network;

import android.net.Uri;
import android.util.Log;

import com.frame.jkf.miluo.model.ErrorCheckModel;
import com.frame.jkf.miluo.util.FrameUtil;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkHelper {
    /**
     * Output is enabled only for POST, and caching is off. Connecting times out after 3 s and
     * reading after 5 s; either timeout throws inside the caller's try and yields null.
     * Content-Length is the byte count of content in the default charset, the same bytes POST
     * writes.
     */
    private static void myURLConnection(URLConnection connection,String content,boolean ispost){
        connection.setDoOutput(ispost);
        connection.setDoInput(true);
        connection.setUseCaches(false);
        connection.setConnectTimeout(3 * 1000);
        connection.setReadTimeout(5 * 1000);
        connection.addRequestProperty("Accept-Charset", "UTF-8");
        connection.addRequestProperty("User-Agent", "Android");
        if (content!=null){connection.addRequestProperty("Content-Length", String.valueOf(content.getBytes().length));}
    }

    //网络请求（GET）
    public static String GET(String url,Map<String,String> params) {
        return myURLConnectionFor200(url,params, false);
    }

    //网络请求（POST）
    public static String POST(String url,Map<String,String> params) {
        return myURLConnectionFor200(url,params, true);
    }

    //网络连接
    private static String myURLConnectionFor200(String url,Map<String, String> params,boolean ispost) {
        //拼接字符串
        String content = "";
        // Builds "k=v&k=v" in the map's key order, e.g. {a=1, b=2} gives "a=1&b=2", each value
        // URL-encoded as UTF-8 (a null value is sent as "null"); a null or empty map gives "".
        if (params != null && params.size() > 0) {
            StringBuilder sb = new StringBuilder();
            for (String k : params.keySet()) {
                sb.append(k);
                sb.append("=");
                sb.append(Uri.encode(params.get(k)));
                sb.append("&");
            }
            // Drops the trailing "&" left by the loop.
            if (sb.length() > 1) {
                sb.delete(sb.length() - 1, sb.length());
            }
            content = sb.toString();
        }
        //连接服务
        String json = null;
        try {
            URL uri = new URL(url);
            URLConnection urlConnection = uri.openConnection();
            myURLConnection(urlConnection,content,ispost);
            urlConnection.addRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            if (ispost ) {
                // With a null map no body is written, even for POST.
                if (params != null) {
                    DataOutputStream outputStream = new DataOutputStream(urlConnection.getOutputStream());
                    outputStream.write(content.getBytes());
                    outputStream.flush();
                    outputStream.close();
                }
            } else {
                // GET sends no body, so the connection is opened explicitly before the headers are
                // read.
                urlConnection.connect();
            }
            // The status is parsed from the text after the first eight characters of the
            // X-Android-Response-Source header. If the header is absent, getHeaderField returns
            // null, substring throws, and the catch leaves json null.
            final int code = FrameUtil.parseInt(urlConnection.getHeaderField("X-Android-Response-Source").substring(8));
            if (code == 200) {
                json = readData(urlConnection.getInputStream(), "utf-8");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }

    /**
     * Copies the stream into memory in 1024-byte chunks until read returns -1, closes both
     * streams, then decodes the whole array at once. A multi-byte UTF-8 character split across two
     * chunks is therefore still decoded correctly.
     */
    private static String readData(InputStream inStream, String charsetName) throws Exception{
        ByteArrayOutputStream outStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int len;
        while( (len = inStream.read(buffer)) != -1 ){
            outStream.write(buffer, 0, len);
        }
        byte[] data = outStream.toByteArray();
        outStream.close();
        inStream.close();
        return new String(data, charsetName);
    }

    //搭建模型
    public static ErrorCheckModel errorCheck(String jsonString){
        Log.i("ErrorCheckModel","ErrorCheckModel:" + jsonString);
        ErrorCheckModel model= new ErrorCheckModel();

        // A null string means the request threw or did not return 200. It gets code -9090, kept
        // distinct from -9091, which means a body that is not the expected JSON.
        if (jsonString == null){
            model.isExistError = true;
            model.messageString = "网络异常";
            model.errcode = "-9090";
        }else{
            try {
                JSONObject root = new JSONObject(jsonString);
                // The body must hold an "action" object. Without it getJSONObject throws, and the
                // response counts as a parse failure.
                JSONObject jsonObject = root.getJSONObject("action");

                // Only an explicit "fail" marks an error. Any other value, such as "success", or a
                // missing result is treated as success.
                model.isExistError = "fail".equals(jsonObject.opt("result"));
                model.messageString = jsonObject.optString("message", "请求完成");
                // Null when backdata is absent or not an object, which the request methods check
                // before parsing. A missing errcode becomes "" through optString.
                model.jsonObject = jsonObject.optJSONObject("backdata");
                model.errcode = jsonObject.optString("errcode");
            } catch (JSONException e) {
                model.isExistError = true;
                model.messageString = "数据解析异常";
                model.errcode = "-9091";
                e.printStackTrace();
            }
        }
        return model;
    }

    //设置bean类
    public static void getObject(Object object, JSONObject jsonObject) {
        // getMethods returns public methods only, inherited ones included, so setters declared in
        // a superclass are filled too.
        final Method[] methods = object.getClass().getMethods();
        for (int i = 0; i < methods.length; i++) {
            final Method method = methods[i];
            // Only one-argument setters whose parameter type name ends in String qualify, so
            // numeric or object setters are skipped and callers must set those by hand.
            if (method.getName().startsWith("set")&&method.getParameterTypes().length==1&&(method.getParameterTypes()[0].toString().endsWith("String"))){
                // Excludes a method named just "set", which has no field name after the prefix.
                if (method.getName().length()>3) {
                    String fieldName = method.getName().substring(3);
                    // Tries the all-lowercase key first, then the name with only its first letter
                    // lowered. For example, setVip_rate looks up "vip_rate", and setUserName looks
                    // up "username" and then "userName". A key missing under both spellings leaves
                    // the field untouched.
                    String value = jsonObject.optString(fieldName.toLowerCase(), null);
                    if (value == null){
                        value = jsonObject.optString(fieldName.substring(0, 1).toLowerCase()+fieldName.substring(1), null);
                    }
                    if (value != null) {
                        try {
                            // Non-string JSON values arrive as their text through optString. A
                            // setter that throws is logged, and the scan goes on to the next
                            // method.
                            method.invoke(object, new Object[]{value});
                        } catch (IllegalAccessException e) {
                            e.printStackTrace();
                        } catch (InvocationTargetException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        }
    }
}
