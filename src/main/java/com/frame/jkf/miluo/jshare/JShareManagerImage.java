/*
 * Shows a share board like the link variant's, but shares one local image file, passed by its
 * absolute path, to the platform the user picks. One shared instance keeps the file and a static
 * activity that each getJShareManager call replaces. The board is static and is built once from
 * the SDK platform list. Call getJShareManager, then setParams, then showBroadView.
 */
package com.frame.jkf.miluo.jshare;

import android.app.Activity;
import android.util.Log;

import cn.jiguang.share.android.api.JShareInterface;
import cn.jiguang.share.android.api.PlatActionListener;
import cn.jiguang.share.android.api.Platform;
import cn.jiguang.share.android.api.ShareParams;
import cn.jiguang.share.qqmodel.QQ;
import cn.jiguang.share.qqmodel.QZone;
import cn.jiguang.share.wechat.Wechat;
import cn.jiguang.share.wechat.WechatFavorite;
import cn.jiguang.share.wechat.WechatMoments;

import java.io.File;
import java.util.HashMap;
import java.util.List;

public class JShareManagerImage {
    private static Activity context;
    private static JShareManagerImage js;
    /**
     * Read only when a platform is clicked, so it must be set before the user taps a button.
     */
    private File file;

    public static JShareManagerImage getJShareManager(Activity context) {
        if (js == null) {
            js = new JShareManagerImage();
        }
        JShareManagerImage.context = context;
        return js;
    }

    /**
     * Replaces the file for all later clicks without rebuilding the board.
     */
    public void setParams(File file) {
        this.file = file;
    }


    private JShareManagerImage() {
    }

    /**
     * Kept apart from the link variant's board, so each class builds and caches its own board on
     * first use.
     */
    private static ShareBoard mShareBoard;

    /**
     * 展示分享视图
     */
    public void showBroadView() {
        if (mShareBoard == null) {
            mShareBoard = new ShareBoard(context);
            List<String> platforms = JShareInterface.getPlatformList();
            // A null platform list leaves an empty board, which is still shown.
            if (platforms != null) {
                Log.e("Application", "platforms      " + platforms.size());
                for (String temp : platforms) {
                    Log.e("platformName", "temp     " + temp);
                    SnsPlatform snsplat = createSnsPlatform(temp);
                    if (snsplat != null) {
                        mShareBoard.addPlatform(snsplat);
                    }
                }
            }
            mShareBoard.setShareboardclickCallback(mShareBoardlistener);
        }
        mShareBoard.show(context);
    }

    /**
     * 创建分享按钮
     */
    private SnsPlatform createSnsPlatform(String platformName) {
        String platform;
        String showword = "";
        String keyword = "";
        // Same name-to-key mapping as the link variant: the favorites platform gets no button, and
        // unknown names pass through as their own key with empty keyword and showword.
        if (platformName.equals(Wechat.Name)) {
            keyword = "jiguang_socialize_wechat";
            showword = "jiguang_socialize_wechat";
            platform = "jiguang_socialize_text_weixin_key";

        } else if (platformName.equals(WechatMoments.Name)) {
            keyword = "jiguang_socialize_wxcircle";
            showword = "jiguang_socialize_wxcircle";
            platform = "jiguang_socialize_text_weixin_circle_key";
        } else if (platformName.equals(WechatFavorite.Name)) {
            /* 微信收藏 */
            return null;
        } else if (platformName.equals(QQ.Name)) {
            keyword = "jiguang_socialize_qq";
            showword = "jiguang_socialize_qq";
            platform = "jiguang_socialize_text_qq_key";

        } else if (platformName.equals(QZone.Name)) {
            keyword = "jiguang_socialize_qzone";
            showword = "jiguang_socialize_qzone";
            platform = "jiguang_socialize_text_qq_zone_key";
        } else {
            platform = platformName;
        }
        return ShareBoard
                .createSnsPlatform(platform, platformName, keyword, showword, 0);
    }

    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform platform, String share_media) {
            // Built fresh on each click, so no share data carries over from an earlier click.
            ShareParams shareParams = new ShareParams();
            // 图片分享
            shareParams.setShareType(2);
            // The absolute path is taken at click time, from whatever file was set last.
            shareParams.setImagePath(file.getAbsolutePath());
            // Always reports to the internal listener, since this class takes no caller listener.
            JShareInterface.share(share_media, shareParams, mShareListener);

        }

    };
    /**
     * The callbacks are empty, so the outcome of an image share is not observed.
     */
    private PlatActionListener mShareListener = new PlatActionListener() {

        @Override
        public void onComplete(Platform platform, int i, HashMap<String, Object> e) {

        }

        @Override
        public void onError(Platform platform, int i, int i1, Throwable e) {

        }


        @Override
        public void onCancel(Platform platform, int i) {

        }

    };


}
