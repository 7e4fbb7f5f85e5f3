/*
 * Stand-in for the cocos2d-x engine's Cocos2dxWebViewHelper: the web views that the game opens
 * over its view, keyed by the index the game gets back, and the calls that open and place one.
 */
package org.cocos2dx.lib;

import android.util.SparseArray;
import android.widget.FrameLayout;

public class Cocos2dxWebViewHelper {
    private static FrameLayout sLayout;
    private static SparseArray<Cocos2dxWebView> webViews;
    private static int viewTag = 0;

    public Cocos2dxWebViewHelper(FrameLayout layout) {
        sLayout = layout;
        webViews = new SparseArray<Cocos2dxWebView>();
    }

    public static SparseArray<Cocos2dxWebView> getWebViews() {
        return webViews;
    }

    public static int createWebView() {
        Cocos2dxWebView webView = new Cocos2dxWebView(sLayout.getContext());
        sLayout.addView(webView);
        webViews.put(viewTag, webView);
        return viewTag++;
    }

    /** Where the game places the view; its top margin is the one the view goes back to. */
    public static void setWebViewRect(int index, int left, int top, int maxWidth, int maxHeight) {
        Cocos2dxWebView webView = webViews.get(index);
        if (webView != null) {
            webView.mTopMargin = top;
            webView.setWebViewRect(left, top, maxWidth, maxHeight);
        }
    }
}
