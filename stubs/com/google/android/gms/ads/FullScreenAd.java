/*
 * Plain stand-in for AdMob (not served here): what the full-screen ad kinds share. An ad loads,
 * with the callback on the main thread after load returns, unless the device has no connected
 * network (error code 2). Showing it on a missing or finishing activity fails to show (code 3);
 * otherwise it is shown, rewards where its kind rewards, and is dismissed.
 */
package com.google.android.gms.ads;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.rewarded.RewardItem;

public abstract class FullScreenAd {
    private FullScreenContentCallback mCallback = new FullScreenContentCallback() {
    };

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        mCallback = callback;
    }

    public ResponseInfo getResponseInfo() {
        return new ResponseInfo();
    }

    protected static <AdT> void load(Context context, final AdT ad, final AdLoadCallback<AdT> callback) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        final boolean online = info != null && info.isConnected();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (online) {
                    callback.onAdLoaded(ad);
                } else {
                    callback.onAdFailedToLoad(new LoadAdError(2, "Network error"));
                }
            }
        });
    }

    protected void present(Activity activity, OnUserEarnedRewardListener rewardListener) {
        if (activity == null || activity.isFinishing()) {
            mCallback.onAdFailedToShowFullScreenContent(new AdError(3, "The app is not in the foreground"));
            return;
        }
        mCallback.onAdShowedFullScreenContent();
        if (rewardListener != null) {
            rewardListener.onUserEarnedReward(new RewardItem("Reward", 1));
        }
        mCallback.onAdDismissedFullScreenContent();
    }
}
