// Stand-in for the JShare SDK (a share service, not rebuilt): the QZone platform's name.
package cn.jiguang.share.qqmodel;

public class QZone {
    public static final String Name = "QZone";
}
