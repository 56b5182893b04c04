package com.frame.jkf.miluo.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.frame.jkf.miluo.R;
import com.frame.jkf.miluo.network.UrlManager;
import com.frame.jkf.miluo.jshare.JShareManager;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class WebViewActivity extends BaseActivity {

    /**
     * Assigned in onCreate before the url check, so onKeyDown can use it even when the activity is
     * finishing after a bad url.
     */
    private WebView webview;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        String title = getIntent().getStringExtra("title");
        String url = getIntent().getStringExtra("url");
        setActivityTitle(title);
        webview = findViewById(R.id.webview);
        if (url!=null){
            if (url.indexOf("http")==0){
                webview.setWebChromeClient(new WebChromeClient(){
                    @Override
                    public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                        return super.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                    }
                });
                webview.loadUrl(url);
                webview.getSettings().setJavaScriptEnabled(true);
                webview.setWebViewClient(new WebViewClient(){
                    @Override
                    public boolean shouldOverrideUrlLoading(WebView view, String url) {
                        Log.e("WebViewActivity",url);
                        // contains, not startsWith, so the share marker is matched anywhere in the
                        // clicked URL.
                        if (url.contains("http://sharecoures")){
                            try {
                                // share parameters are passed URL-encoded after the '?'
                                String[] strs = url.split("[?]");
                                String json = URLDecoder.decode(strs[1], "UTF-8");
                                Log.e("WebViewActivity",json);
                                JShareManager jShareManager = JShareManager.getJShareManager(WebViewActivity.this);
                                // The decoded text is passed with an icon URL built from
                                // UrlManager.URL and fixed title and description strings.
                                jShareManager.setParams(json, UrlManager.URL + "/tpl/default/images/icon.png", "示例商城", "充值让你的钱翻倍（100翻倍为200）门店消费买单每次都能省一半的钱");
                                jShareManager.showBroadView();
                            } catch (UnsupportedEncodingException e) {
                                e.printStackTrace();
                            }
                        }else {
                            // Loading the link here keeps navigation inside this WebView instead
                            // of handing it to another app.
                            view.loadUrl(url);
                        }
                        // Returns true in both branches because each one has already handled the
                        // URL itself.
                        return true;
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        super.onPageFinished(view, url);
                    }

                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        super.onPageStarted(view, url, favicon);
                    }
                });

            }else {
                showToast("地址错误");
                finish();
            }
        }else {
            showToast("地址错误");
            finish();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.e("WebViewActivity","onResume");
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Back is consumed only while the WebView has history; on the first page it goes to
            // the activity's default handling.
            if(webview.canGoBack()){
                webview.goBack();//返回上一页面
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }
}
