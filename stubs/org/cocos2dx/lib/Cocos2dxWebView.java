/*
 * Stand-in for the cocos2d-x engine's Cocos2dxWebView: a WebView placed by margins in the game's
 * frame layout, remembering the top margin the game gave it.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.view.Gravity;
import android.webkit.WebView;
import android.widget.FrameLayout;

public class Cocos2dxWebView extends WebView {
    int mTopMargin = 0;

    public Cocos2dxWebView(Context context) {
        super(context);
        setWebViewRect(0, 0, FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
    }

    public void setWebViewRect(int left, int top, int maxWidth, int maxHeight) {
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(maxWidth, maxHeight);
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
        setLayoutParams(layoutParams);
    }

    public FrameLayout.LayoutParams getWebViewRect() {
        return (FrameLayout.LayoutParams) getLayoutParams();
    }

    public int getWebviewTopMargin() {
        return mTopMargin;
    }
}
