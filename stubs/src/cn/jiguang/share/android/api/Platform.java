// Stand-in for the JShare SDK (a share service, not rebuilt): the platform a share went to.
package cn.jiguang.share.android.api;

public class Platform {
    public static final int ACTION_SHARE = 9;
}
