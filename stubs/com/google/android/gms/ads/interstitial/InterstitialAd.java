/* Plain stand-in for AdMob (not served here): an interstitial ad, which gives no reward (see FullScreenAd). */
package com.google.android.gms.ads.interstitial;

import android.app.Activity;
import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenAd;

public class InterstitialAd extends FullScreenAd {
    public static void load(Context context, String adUnitId, AdRequest request, InterstitialAdLoadCallback callback) {
        load(context, new InterstitialAd(), callback);
    }

    public void show(Activity activity) {
        present(activity, null);
    }
}
