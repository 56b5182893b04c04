/*
 * Plain holder for one share button, filled by ShareBoard.createSnsPlatform.
 */
package com.frame.jkf.miluo.jshare;

/**
 * 分享面板上的一个平台按钮：显示文字、平台名和图标的资源名
 */
public class SnsPlatform {
    public String mShowWord;
    public String mKeyword;
    public String mIcon;
    public String mGrayIcon;
    public int mIndex;
}
