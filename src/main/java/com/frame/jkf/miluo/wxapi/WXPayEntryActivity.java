/*
 * Receives the WeChat SDK's callback after a payment and closes itself at once. The API object is
 * created in onCreate and reused in onNewIntent, so a callback arriving while the activity already
 * exists is handled too. Only onResp acts: it writes the result code to a static field and
 * finishes, while requests are ignored.
 */
package com.frame.jkf.miluo.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.frame.jkf.miluo.util.FrameUtil;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 微信支付结果回调：把结果码交给 FrameUtil.weixinstaute（0 为成功），由发起支付的页面在 onResume 中读取
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        api = WXAPIFactory.createWXAPI(this, Constants.APP_ID);
        api.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent consistent with the intent being handled now, not the one that
        // first created the activity.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // Shared static state: the value written here is overwritten by the next payment response.
        FrameUtil.weixinstaute = resp.errCode;
        finish();
    }
}
