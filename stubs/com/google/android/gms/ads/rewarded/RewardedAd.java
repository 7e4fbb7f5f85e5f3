/* Plain stand-in for AdMob (not served here): a rewarded video ad (see FullScreenAd). */
package com.google.android.gms.ads.rewarded;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd extends FullScreenAd {
    private ServerSideVerificationOptions mOptions;

    public static void load(Context context, String adUnitId, AdRequest request, RewardedAdLoadCallback callback) {
        load(context, new RewardedAd(), callback);
    }

    /**
     * Only kept for the getter; AdMob sends these to the server-side reward check.
     */
    public void setServerSideVerificationOptions(ServerSideVerificationOptions options) {
        mOptions = options;
    }

    public ServerSideVerificationOptions getServerSideVerificationOptions() {
        return mOptions;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        present(activity, listener);
    }
}
