/*
 * Holds the app id that WXPayEntryActivity passes to WXAPIFactory.createWXAPI.
 */
package com.frame.jkf.miluo.wxapi;

public class Constants {
    // 微信开放平台的 AppID（示例值）
    public static final String APP_ID = "wx0000000000000000";
}
