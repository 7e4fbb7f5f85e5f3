/*
 * Keeps the content view and the Cocos2dx web views above the soft keyboard by watching global
 * layout passes. The constructor, reachable only through assistActivity, takes the first child of
 * the activity's content frame, stores its original top margin and registers a layout listener.
 * The activity's content view must already be set, or getChildAt(0) is null. On each pass the
 * visible frame's bottom edge is compared with the last value; when it changes, that child is
 * resized, every registered web view is shifted, and the new value is recorded.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.graphics.Rect;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {
	// To use this class, simply invoke assistActivity() on an Activity that already has its content view set.

    public static void assistActivity(Activity activity) {
        new AndroidBug5497Workaround(activity);
    }

    private View mChildOfContent;
    /**
     * Starts at 0, so the first layout pass always counts as a change.
     */
    private int usableHeightPrevious;
    private FrameLayout.LayoutParams frameLayoutParams;
	/**
	 * Captured once at construction and restored whenever the keyboard is judged hidden.
	 */
	private int frameLayoutMarginTop;
	
    private AndroidBug5497Workaround(Activity activity) {
        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        mChildOfContent = content.getChildAt(0);
		ViewTreeObserver.OnGlobalLayoutListener onGlobalLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				Log.e("AndroidBug","AndroidBug5497Workaround");
				possiblyResizeChildOfContent();
			}
		};
        mChildOfContent.getViewTreeObserver().addOnGlobalLayoutListener(onGlobalLayoutListener);
        frameLayoutParams = (FrameLayout.LayoutParams) mChildOfContent.getLayoutParams();
        frameLayoutMarginTop =  frameLayoutParams.topMargin;
    }

    private void possiblyResizeChildOfContent() {
    	Log.e("possiblyResizeChild","possiblyResizeChildOfContent");
        int usableHeightNow = computeUsableHeight();
		Log.e("usableHeightNow",Integer.toString(usableHeightNow));
		Log.e("usableHeightPrevious",Integer.toString(usableHeightPrevious));
        if (usableHeightNow != usableHeightPrevious) {
        	
            int heightSansKeyboard = mChildOfContent.getRootView().getHeight();
            int heightDifference = heightSansKeyboard - usableHeightNow;
			int topMarginForInputSpace = 0;
			Log.e("HeightSansKeyboard",Integer.toString(heightSansKeyboard));
            // A shrink of more than a quarter of the root height counts as the keyboard being
            // shown. For example, a root of 2000 and a usable height of 1200 give a difference of
            // 800, which exceeds 500, so the height becomes 2000 - 800 + 120 = 1320.
            if (heightDifference > (heightSansKeyboard/4)) {
                // keyboard probably just became visible
				Log.e("visible","visible");
				topMarginForInputSpace = 120;
				frameLayoutParams.height = heightSansKeyboard - heightDifference + topMarginForInputSpace;
            } else {
                // keyboard probably just became hidden
				Log.e("hidden","hidden");
                // When the keyboard is hidden, the child gets the full root height and its
                // original margin back. The shown branch never changes topMargin.
                frameLayoutParams.height = heightSansKeyboard;
				frameLayoutParams.topMargin = frameLayoutMarginTop;
            }
			
			// Each web view is moved up by the keyboard's height, less the same 120 offset. When
			// the keyboard hides, each goes back to its stored top margin.
			SparseArray<Cocos2dxWebView> webViews = Cocos2dxWebViewHelper.getWebViews();
			
			for (int i = 0; i < webViews.size(); i++) {
				final Cocos2dxWebView view = webViews.get(webViews.keyAt(i));
				final FrameLayout.LayoutParams webViewRect = view.getWebViewRect();
				final int webviewTopMargin = view.getWebviewTopMargin();
				if (heightDifference > (heightSansKeyboard/4)) {
					// With the numbers above and a stored top margin of 300, the web view moves to
					// 300 - 800 + 120 = -380.
					view.setWebViewRect(webViewRect.leftMargin, webviewTopMargin - heightDifference + topMarginForInputSpace, webViewRect.width, webViewRect.height);
				} else {
					view.setWebViewRect(webViewRect.leftMargin, webviewTopMargin, webViewRect.width, webViewRect.height);
				}
			}
            mChildOfContent.requestLayout();
            // Recording the value only after applying it stops later passes at the same height
            // from redoing the work.
            usableHeightPrevious = usableHeightNow;
			Log.e("usableHeightPrevious",Integer.toString(usableHeightNow));
        }
    }

    /**
     * Returns the visible frame's bottom edge rather than its height, so any space above the
     * frame's top still counts as usable.
     */
    private int computeUsableHeight() {
        Rect r = new Rect();
        mChildOfContent.getWindowVisibleDisplayFrame(r);
		Log.e("computeUsableHeight","computeUsableHeight");
		Log.e("computeUsableHeight",Integer.toString(r.bottom));
        return r.bottom;
    }
}
