// Stand-in for the JShare SDK (a share service, not rebuilt): the Wechat platform's name.
package cn.jiguang.share.wechat;

import cn.jiguang.share.android.api.Platform;

public class Wechat extends Platform {
    public static final String Name = "Wechat";

    public Wechat() {
        super(Name);
    }
}
