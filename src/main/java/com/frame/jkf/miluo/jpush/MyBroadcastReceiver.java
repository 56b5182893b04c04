/*
 * Handles JPush broadcasts by branching on the intent action; most branches only log values from
 * the extras. A received notification titled "消费买单" is re-posted as that same string on the
 * default EventBus. An opened notification starts LoginActivity when no member is logged in,
 * otherwise WebViewActivity on the message list built from the member's token.
 */
package com.frame.jkf.miluo.jpush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.activity.LoginActivity;
import com.frame.jkf.miluo.activity.WebViewActivity;
import com.frame.jkf.miluo.util.FrameUtil;

import org.greenrobot.eventbus.EventBus;

public class MyBroadcastReceiver extends BroadcastReceiver {

    private static final String TAG = "ContentValues";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        if ("cn.jpush.android.intent.REGISTRATION".equals(intent.getAction())) {
            String regId = bundle.getString("cn.jpush.android.REGISTRATION_ID");
            Log.e(TAG, "JPush用户注册成功id: " + regId);
        } else if ("cn.jpush.android.intent.MESSAGE_RECEIVED".equals(intent.getAction())) {
            Log.e(TAG, "接受到推送下来的自定义消息id: " + bundle.getString("cn.jpush.android.MESSAGE"));
        } else if ("cn.jpush.android.intent.NOTIFICATION_RECEIVED".equals(intent.getAction())) {
            String title = bundle.getString("cn.jpush.android.NOTIFICATION_CONTENT_TITLE");
            bundle.getInt("cn.jpush.android.NOTIFICATION_ID");
            // The null check keeps an untitled notification from throwing at the comparison.
            if (title != null) {
                if (title.equals("消费买单")) {
                    EventBus.getDefault().post("消费买单");
                }
            }
            Log.e("content11", "接受到推送下来的通知id: " + title);
        } else if ("cn.jpush.android.intent.NOTIFICATION_OPENED".equals(intent.getAction())) {
            //打开自定义的Activity
            if (FrameUtil.memberModel == null) {
                // Android requires FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity
                // context such as the one a receiver gets.
                context.startActivity(new Intent(context, LoginActivity.class).setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            } else {
                // The token is appended straight onto the messageList prefix and passed under the
                // "url" extra together with a "title" extra.
                String url = UrlManager.messageList + FrameUtil.memberModel.getToken();
                context.startActivity(new Intent(context, WebViewActivity.class)
                        .putExtra("title", "消息列表")
                        .putExtra("url", url)
                        .setFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
            Log.e(TAG, "用户点击打开了通知跳转的Activity: ");
        } else if ("cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK".equals(intent.getAction())) {
            Log.e(TAG, "onReceive: " + bundle.getString("cn.jpush.android.EXTRA"));
        } else if ("cn.jpush.android.intent.CONNECTION".equals(intent.getAction())) {
            // Reads false when the extra is absent.
            boolean connected = intent.getBooleanExtra("cn.jpush.android.CONNECTION_CHANGE", false);
            Log.e(TAG, "onReceive: " + intent.getAction() + " 连接状态变化 " + connected);
        } else {
            Log.e(TAG, "onReceive:  未处理的意图- " + intent.getAction());
        }
    }
}
