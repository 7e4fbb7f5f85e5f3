package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;

/**
 * Shows the page at extra "url" in one WebView. The page reaches the game through the JavaScript
 * object "AppWebView": getSendData() reads what sendWebViewData set, setWebViewData(data) hands data
 * back to DummyAppActivity.webviewData. With extra "cache", requests go through the web view cache.
 */
public class AppWebView extends Activity {
    private final String TAG = this.getClass().getSimpleName();

    /** Run in the page once it has loaded. */
    public static String finishJsCmd = "";
    /** What the page may read. */
    public static String sendData = "";

    private WebView mWebView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        if (intent.getBooleanExtra("fullscreen", false)) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        final boolean cache = intent.getBooleanExtra("cache", false);

        mWebView = new WebView(this);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public String getSendData() {
                return sendData;
            }

            @JavascriptInterface
            public void setWebViewData(String data) {
                Log.d(TAG, "setWebViewData " + data);
                DummyAppActivity.webviewData = data;
            }
        }, "AppWebView");
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                if (finishJsCmd != null && !finishJsCmd.isEmpty()) {
                    view.evaluateJavascript(finishJsCmd, null);
                }
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
                if (cache) {
                    return WebViewCacheInterceptorInst.getInstance().interceptRequest(request);
                }
                return super.shouldInterceptRequest(view, request);
            }
        });
        setContentView(mWebView);
        mWebView.loadUrl(intent.getStringExtra("url"));
    }

    @Override
    protected void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
    }
}
