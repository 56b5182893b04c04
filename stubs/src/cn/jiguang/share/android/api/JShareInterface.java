// Stand-in for the JShare SDK (a share service, not rebuilt): lists the platforms and reports each share as done.
package cn.jiguang.share.android.api;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

public class JShareInterface {
    public static List<String> getPlatformList() {
        return Arrays.asList(Wechat.Name, WechatMoments.Name, WechatFavorite.Name, QQ.Name, QZone.Name);
    }

    /**
     * Shares nothing; always posts onComplete to the main thread, never onError or onCancel as the
     * SDK can.
     */
    public static void share(String platformName, ShareParams params, PlatActionListener listener) {
        Log.i("JShareInterface", "share to " + platformName + ": " + params.url + " " + params.imagePath);
        new Handler(Looper.getMainLooper()).post(() ->
                listener.onComplete(new Platform(), Platform.ACTION_SHARE, new HashMap<>()));
    }
}
