// Stand-in for the JShare SDK (a share service, not rebuilt): the WechatFavorite platform's name.
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

public class WechatFavorite extends Platform {
    public static final String Name = "WechatFavorite";

    public WechatFavorite() {
        super(Name);
    }
}
