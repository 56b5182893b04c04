// Stand-in for the JShare SDK (a share service, not rebuilt): the WechatFavorite platform's name.
package cn.jiguang.share.wechat;

public class WechatFavorite {
    public static final String Name = "WechatFavorite";
}
