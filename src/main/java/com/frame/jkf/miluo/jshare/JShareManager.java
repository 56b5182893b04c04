/*
 * Builds a share board from the platforms the JShare SDK reports and, when the user picks one,
 * shares a web link with title, text, URL and the launcher icon. One shared instance holds the
 * link fields and an optional listener set through setParams, and the activity sits in a static
 * field that each getJShareManager call replaces. Callers get the instance, call setParams, then
 * call showBroadView. The click handler reads the fields only when a platform is tapped.
 */
package com.frame.jkf.miluo.jshare;

import android.app.Activity;
import android.graphics.BitmapFactory;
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

import com.frame.jkf.miluo.R;

import java.util.HashMap;
import java.util.List;

public class JShareManager {
    private String title, pic, url, text;
    /**
     * Overwritten on each getJShareManager call, so resource lookups at click time use the
     * activity passed most recently.
     */
    private static Activity context;
    private static JShareManager js;
    private PlatActionListener mlistener;

    /**
     * Creates the instance on the first call and returns that same one afterwards, swapping in the
     * given activity each time.
     */
    public static JShareManager getJShareManager(Activity context) {
        if (js == null) {
            js = new JShareManager();
        }
        JShareManager.context = context;
        return js;
    }

    /**
     * Leaves mlistener as it was, so a listener set earlier by the other overload keeps receiving
     * results for later shares.
     */
    public void setParams(String url, String pic, String title, String text) {
        this.title = title;
        this.pic = pic;
        this.url = url;
        this.text = text;
    }

    public void setParams(String url, String pic, String title, String text, PlatActionListener mlistener) {
        this.title = title;
        this.pic = pic;
        this.url = url;
        this.text = text;
        this.mlistener = mlistener;
    }

    private JShareManager() {
    }

    /**
     * Static and built only once, so the platform list is read on the first showBroadView and
     * later calls reuse this board.
     */
    private static ShareBoard mShareBoard;

    /**
     * 展示分享视图
     */
    public void showBroadView() {
        if (mShareBoard == null) {
            mShareBoard = new ShareBoard(context);
            List<String> platforms = JShareInterface.getPlatformList();
            // A null platform list leaves an empty board, which still gets the click callback and
            // is shown.
            if (platforms != null) {
                Log.e("Application", "platforms      " + platforms.size());
                for (String temp : platforms) {
                    Log.e("platformName", "temp     " + temp);
                    // A null result, as for the favorites platform, is skipped, so that platform
                    // gets no button.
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
        // Maps four known platform names to fixed keys, and any other name falls through to the
        // last branch.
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
            // Example: an unmatched name X yields createSnsPlatform(X, X, "", "", 0), with empty
            // keyword and showword.
            platform = platformName;
        }
        return ShareBoard
                .createSnsPlatform(platform, platformName, keyword, showword, 0);
    }

    private ShareBoardlistener mShareBoardlistener = new ShareBoardlistener() {
        @Override
        public void onclick(SnsPlatform platform, String share_media) {
            // The fields are read here at click time, so a setParams call made after showBroadView
            // still applies to the next click.
            ShareParams shareParams = new ShareParams();
            // 网页分享
            shareParams.setShareType(3);
            shareParams.setTitle(title);
            shareParams.setText(text);
            shareParams.setUrl(url);
            // Decodes the launcher icon again on every click and sends it as the share image.
            shareParams.setImageData(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher));
            // A caller's listener, when given, replaces the internal one entirely.
            if (mlistener != null) {
                JShareInterface.share(share_media, shareParams, mlistener);
            } else {
                JShareInterface.share(share_media, shareParams, mShareListener);
            }

        }

    };
    /**
     * Default listener whose callbacks are empty, so results, errors and cancels are all dropped.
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
