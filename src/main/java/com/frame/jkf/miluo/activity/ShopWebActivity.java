/*
 * Hosts a shop web page in a WebView and bridges it to native payment, dialing and image picking.
 * onCreate accepts only a URL extra that starts with "http"; otherwise it toasts and finishes. The
 * WebViewClient intercepts marker URLs: the Alipay and WeChat markers carry an order id after '?',
 * which aliPay or wxPay send to ShopMallNetWork before handing the payment to the provider's SDK
 * on a background thread. The Alipay result returns through mHandler, while the WeChat outcome is
 * read in onResume from the static FrameUtil.weixinstaute flag; both success paths load
 * UrlManager.shopcomplete. Image uploads go through openImageChooser and onActivityResult, which
 * share the pending callback field.
 */
package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.model.WXPayModel;
import com.frame.jkf.miluo.network.INetworkHelper;
import com.frame.jkf.miluo.network.ShopMallNetWork;
import com.frame.jkf.miluo.util.AlPayResult;
import com.frame.jkf.miluo.util.FrameUtil;
import com.frame.jkf.miluo.util.loadingActivity;
import com.frame.jkf.miluo.widget.SureDialog;
import com.frame.jkf.miluo.wxapi.Constants;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.Map;

public class ShopWebActivity extends AppCompatActivity {
    /**
     * Message.what set by the Alipay thread so mHandler can recognise its result.
     */
    private static final int SDK_PAY_FLAG_PAY = 1;

    private WebView webview;
    private ImageView img_loading;
    IWXAPI iwxapi;
    String orderInfo;
    /**
     * Pending file-chooser callback from the page; set in openImageChooser and cleared in
     * onActivityResult after one answer.
     */
    private ValueCallback<Uri[]> valueCallback;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_shop_web);
        webview = findViewById(R.id.webview);
        img_loading = findViewById(R.id.img_loading);
        iwxapi = WXAPIFactory.createWXAPI(this, null);
        iwxapi.registerApp(Constants.APP_ID);
        String url = getIntent().getStringExtra("url");
        Log.i("WebViewBannerActivity", "url=" + url);
        // indexOf == 0 means the string starts with "http", so both http and https URLs pass; a
        // null extra or any other scheme ends the activity.
        if (url != null && url.indexOf("http") == 0) {
            WebSettings settings = webview.getSettings();
            // Https页面不加载http内容
            webview.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            webview.setWebChromeClient(new WebChromeClient() {
                @Override
                public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                    openImageChooser(filePathCallback);
                    return true;
                }

                // Replaces the stock alert with a SureDialog whose cancel button is hidden;
                // result.confirm() on the sure button lets the page's script continue, and
                // returning true keeps the WebView from showing its own alert.
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    Log.e("WebViewBannerActivity1", message);
                    if (message != null) {
                        SureDialog dialog = new SureDialog(ShopWebActivity.this);
                        dialog.setTitle(message);
                        dialog.tv_cancle().setVisibility(View.GONE);
                        dialog.tv_sure().setOnClickListener(v -> {
                            result.confirm();
                            dialog.dismiss();
                        });
                        dialog.show();
                        return true;
                    }
                    return super.onJsConfirm(view, url, message, result);
                }
            });
            webview.loadUrl(url);
            settings.setCacheMode(WebSettings.LOAD_DEFAULT);
            settings.setDomStorageEnabled(true);
            settings.setUseWideViewPort(true);
            settings.setLoadWithOverviewMode(true);
            settings.setJavaScriptEnabled(true);
            webview.setWebViewClient(new WebViewClient() {
                // Every branch returns true, so the WebView never follows a link by itself: marker
                // URLs and tel: links are handled natively, and anything else is loaded again into
                // this same view.
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    Log.i("ShopWebActivity", "url=" + url);
                    if (url.contains("http://pay_alipay")) {
                        // Precondition: the marker URL must contain '?', because the part after
                        // it, up to any next '?', is taken as the order id.
                        String[] split = url.split("\\?");
                        aliPay(split[1]);
                        return true;
                    } else if (url.contains("http://pay_wxpay")) {
                        String[] split = url.split("\\?");
                        wxPay(split[1]);
                        return true;
                    } else if (url.contains("http://back-juhui")) {
                        ShopWebActivity.this.finish();
                        return true;
                    } else if (url.startsWith("tel:")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }

                    view.loadUrl(url);
                    return true;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    loadingActivity.cancelDialog();
                    img_loading.setVisibility(View.GONE);
                }

                // Each page start shows both the loading dialog and the loading image;
                // onPageFinished hides both.
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    loadingActivity.showDialog(ShopWebActivity.this);
                    img_loading.setVisibility(View.VISIBLE);
                }
            });

        } else {
            Toast.makeText(this, "地址错误~", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 如果WebView能够回退,
        if (keyCode == KeyEvent.KEYCODE_BACK && webview.canGoBack()) {
            // 返回上一页面
            webview.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    WXPayModel wxPayModel;

    /**
     * Builds the WeChat request from the server's prepay fields, with the fixed packageValue
     * "Sign=WXPay" that the WeChat SDK uses for app payments. No result is handled here;
     * completion is checked in onResume.
     */
    private void wxPay(String order_id) {
        ShopMallNetWork.shopwxpay(this, order_id, new INetworkHelper<WXPayModel>() {
            @Override
            public void success(WXPayModel wxPayModel) {
                loadingActivity.cancelDialog();
                ShopWebActivity.this.wxPayModel = wxPayModel;
                Runnable payRunnable = () -> {
                    PayReq request = new PayReq();
                    request.appId = Constants.APP_ID;
                    request.partnerId = ShopWebActivity.this.wxPayModel.getPartnerid();
                    request.prepayId = ShopWebActivity.this.wxPayModel.getPrepayid();
                    request.packageValue = "Sign=WXPay";
                    request.nonceStr = ShopWebActivity.this.wxPayModel.getNoncestr();
                    request.timeStamp = String.valueOf(ShopWebActivity.this.wxPayModel.getTimestamp());
                    request.sign = ShopWebActivity.this.wxPayModel.getSign();
                    iwxapi.sendReq(request);
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void error(String s) {
                loadingActivity.cancelDialog();
            }
        });
    }

    /**
     * The server returns the Alipay order string Base64-encoded; it is decoded with the platform
     * default charset and kept in orderInfo for the pay thread.
     */
    private void aliPay(String order_id) {
        ShopMallNetWork.shopalipay(this, order_id, new INetworkHelper<String>() {
            @Override
            public void success(String payInfo) {
                loadingActivity.cancelDialog();
                orderInfo = new String(Base64.decode(payInfo.getBytes(), Base64.DEFAULT));
                // payV2 blocks until the user leaves the Alipay flow, so it runs on a new thread,
                // and its result map is posted to mHandler to get back to the main thread.
                Runnable payRunnable = () -> {
                    PayTask alipay = new PayTask(ShopWebActivity.this);
                    Map<String, String> result = alipay.payV2(orderInfo, true);
                    Message msg = new Message();
                    msg.what = SDK_PAY_FLAG_PAY;
                    msg.obj = result;
                    mHandler.sendMessage(msg);
                };
                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }

            @Override
            public void error(String s) {
                loadingActivity.cancelDialog();
            }
        });
    }

    /**
     * Created as a field with no Looper argument, so it binds to the main thread that constructs
     * the activity, and handleMessage runs there.
     */
    @SuppressLint("HandlerLeak")
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case SDK_PAY_FLAG_PAY:
                    @SuppressWarnings("unchecked")
                    AlPayResult payResult = new AlPayResult((Map<String, String>) msg.obj);
                    Log.e("activity_recharge", payResult.getResult());
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                        webview.loadUrl(UrlManager.shopcomplete);
                    } else {
                        Toast.makeText(ShopWebActivity.this, "支付失败", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onResume() {
        super.onResume();
        // FrameUtil.weixinstaute is static and shared across the app; a value of 0 makes this
        // resume load the completion page, and setting it to 999 stops later resumes from loading
        // it again.
        if (FrameUtil.weixinstaute == 0) {
            webview.loadUrl(UrlManager.shopcomplete);
            FrameUtil.weixinstaute = 999;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        webview.destroy();
    }

    /**
     * Opens a system chooser limited to openable images; request code 1002 ties the answer to
     * onActivityResult.
     */
    private void openImageChooser(ValueCallback<Uri[]> filePathCallback) {
        valueCallback = filePathCallback;
        Intent i = new Intent(Intent.ACTION_GET_CONTENT);
        i.addCategory(Intent.CATEGORY_OPENABLE);
        i.setType("image/*");
        Intent chooserIntent = new Intent(Intent.ACTION_CHOOSER);
        chooserIntent.putExtra(Intent.EXTRA_INTENT, i);
        chooserIntent.putExtra(Intent.EXTRA_TITLE, "Image Chooser");
        startActivityForResult(chooserIntent, 1002);
    }

    @Override
    public void onActivityResult(int request, int result, Intent data) {
        // 取消选择时 data 为 null，也要回调，否则网页无法再次选择文件
        Uri uri = data == null ? null : data.getData();
        if (request == 1002) {
            // With no pending callback the result is ignored.
            if (valueCallback == null) {
                return;
            }
            if (uri != null) {
                valueCallback.onReceiveValue(new Uri[]{uri});
            } else {
                // An empty array tells the page that nothing was chosen, which still completes its
                // pending request.
                valueCallback.onReceiveValue(new Uri[]{});
            }
            // Clearing the field makes sure each callback is answered only once.
            valueCallback = null;
        }
    }
}
