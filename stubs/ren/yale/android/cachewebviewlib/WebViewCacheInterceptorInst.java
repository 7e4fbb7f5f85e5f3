/* Replacement for the cachewebviewlib web view cache (not served here): the app's one cache. */
package ren.yale.android.cachewebviewlib;

import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;

public class WebViewCacheInterceptorInst {
    private static final WebViewCacheInterceptorInst sInstance = new WebViewCacheInterceptorInst();
    private WebViewCacheInterceptor mInterceptor = null;

    public static WebViewCacheInterceptorInst getInstance() {
        return sInstance;
    }

    public void init(WebViewCacheInterceptor.Builder builder) {
        mInterceptor = builder.build();
    }

    /** The cached response, or null to leave the request to the WebView. */
    public WebResourceResponse interceptRequest(WebResourceRequest request) {
        return (mInterceptor == null) ? null : mInterceptor.interceptRequest(request);
    }
}
