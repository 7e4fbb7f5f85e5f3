/*
 * Loads and shows AdMob interstitial ads for the activity given to init, and reports ad events to
 * native game code through static native methods. loadAd requests an ad on the UI thread unless
 * one is already held; the load callback stores the ad, sets the load status and attaches
 * full-screen callbacks. showAd shows the held ad on the UI thread. Dismissal clears the ad and
 * immediately starts another load of the same source type, while a failed show or load only clears
 * it. calculateCustomData turns JSON stored by setAdCustomData into an escaped string whose fields
 * depend on the source type.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;

import org.json.JSONObject;

public class GoogleInterstitialAdHelper {
    private final String TAG = this.getClass().getSimpleName();

    /**
     * Set by init together with mActivity; loadAd and showAd do nothing while mActivity is null,
     * so init must come first.
     */
    private String mAdUnitId = "";
    private String mCustomData = "";
    /**
     * Source type of the last loadAd request, reused to reload the same type when an ad is
     * dismissed; calculateCustomData also overwrites it from the source field of the custom data.
     */
    private int mAdType = 101;
    private int mAdLoadStatus = -1;
    /**
     * The loaded ad waiting to be shown; null means nothing is loaded.
     */
    private InterstitialAd mInterstitialAd = null;

    /**
     * Implemented on the native side; the ad callbacks below call these to report load, open,
     * close and failure events.
     */
    public static native void nativeOnRewarded();
    public static native void nativeOnRewardedVideoAdFailedToLoad(int result);
    public static native void nativeOnRewardedVideoLoaded();
    public static native void nativeOnRewardedVideoOpened();
    public static native void nativeOnRewardedVideoClosed();
    public static native void nativeOnRewardedVideoLeftApplication();
    private boolean isPlayOverAndLoad = false;
    private boolean mIsLoadingAd = false;
    private boolean mIsPlayAdNow = true;

    private Activity mActivity = null;

    GoogleInterstitialAdHelper() {
    }

    private static GoogleInterstitialAdHelper mInstance;

    public static GoogleInterstitialAdHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleInterstitialAdHelper();
        }
        return mInstance;
    }

    /**
     * A null activity is ignored and leaves any earlier setup in place. Debug builds switch to a
     * separate unit id in place of the release one.
     */
    public void init(Activity act) {
        if (act == null) {
            Log.d(TAG, "context is null");
            return;
        }

        mActivity = act;
        mAdUnitId ="YOUR_INTERSTITIAL_AD_UNIT_ID";
        if(DummyAppActivity.isDebug()) {
            mAdUnitId ="ca-app-pub-3940256099942544/1033173712";
        }

    }

    /**
     * The status is -1 before any load, 1 once an ad has loaded, and 0 after a load failure or a
     * dismissal, or after a failure to show.
     */
    public int getAdLoadStatus(int i) {
        // Returns the stored status whatever the argument.
        return mAdLoadStatus;
    }
    public void setAdLoadStatus(int loadStatus) {
        mAdLoadStatus = loadStatus;
    }
    public void setAdCustomData(String msg) {
        mCustomData = msg;
    }

    /**
     * Asynchronous: the request is posted to the UI thread, and results arrive through the
     * callbacks, which notify native code.
     */
    public void loadAd(final int sourceType) {
        System.out.println("play Interstitial ad after loading aaa3");
        mIsLoadingAd = false;
        mIsPlayAdNow = true;
        mAdType = sourceType;

        if (mActivity != null) {

            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {


                    try {

                    // A loaded but unshown ad is kept rather than replaced; the request is dropped
                    // without any native callback.
                    if(mInterstitialAd != null) {
                        return;
                    }
                    InterstitialAd.load(mActivity,mAdUnitId, new AdRequest.Builder().build(),
                            new InterstitialAdLoadCallback() {
                                @Override
                                public void onAdLoaded(InterstitialAd interstitialAd) {
                                    // The mInterstitialAd reference will be null until
                                    // an ad is loaded.
                                    mInterstitialAd = interstitialAd;
                                    // Status becomes 1 before native code is told the ad loaded,
                                    // so a status query made from that callback already sees it.
                                    getInstance().setAdLoadStatus(1);
                                    Log.e(TAG, "onInterstitialAdLoaded->" +sourceType);
                                    mInterstitialAd.setFullScreenContentCallback(
                                            new FullScreenContentCallback(){
                                                @Override
                                                public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                    // Called when fullscreen content failed to show.
                                                    Log.d(TAG, "onInterstitialAdAdFailedToShowFullScreenContent "+"error code->"+adError.getCode()+",errorDomain->"+adError.getDomain()+",errorMessage ->"+adError.getMessage());
                                                    // Clearing the ad lets the next loadAd request a
                                                    // fresh one; the show failure reaches native code
                                                    // through the load-failure callback, with the show
                                                    // error code.
                                                    mInterstitialAd = null;
                                                    getInstance().setAdLoadStatus(0);
                                                    GoogleInterstitialAdHelper.nativeOnRewardedVideoAdFailedToLoad(adError.getCode());
                                                }

                                                @Override
                                                public void onAdShowedFullScreenContent() {
                                                    // Called when fullscreen content is shown.
                                                    Log.i(TAG, "onInterstitialAdAdShowedFullScreenContent");
                                                    GoogleInterstitialAdHelper.nativeOnRewardedVideoOpened();
                                                }

                                                @Override
                                                public void onAdDismissedFullScreenContent() {
                                                    // Called when fullscreen content is dismissed.
                                                    Log.i(TAG, "onAdDismissedFullScreenContent");
                                                    // The reference is cleared before reloading so the
                                                    // null check in loadAd does not skip the request;
                                                    // the new ad of the same source type is requested
                                                    // before native code hears of the close.
                                                    getInstance().setAdLoadStatus(0);
                                                    mInterstitialAd = null;

                                                    mIsLoadingAd = true;
                                                    mIsPlayAdNow = false;
                                                    loadAd(mAdType);

                                                    GoogleInterstitialAdHelper.nativeOnRewardedVideoClosed();
                                                }
                                            });

                                    GoogleInterstitialAdHelper.nativeOnRewardedVideoLoaded();
                                }
                                @Override
                                public void onAdFailedToLoad(LoadAdError loadAdError) {
                                    // Handle the error
                                    System.out.println("onInterstitialAdFailedToLoad "+"error code->"+loadAdError.getCode()+",errorDomain->"+loadAdError.getDomain()+",errorMessage ->"+loadAdError.getMessage()+",sourceType->"+sourceType);

                                    // A failed load leaves no ad and status 0, and no retry is
                                    // made here, so the next attempt waits for another loadAd
                                    // call.
                                    getInstance().setAdLoadStatus(0);
                                    mInterstitialAd = null;
                                    GoogleInterstitialAdHelper.nativeOnRewardedVideoAdFailedToLoad(loadAdError.getCode());
                                }
                            });

                    } catch (Exception e) {
                        Log.e(TAG, e.toString());
                    }

                }
            });
        }

    }

    /**
     * Posts the show to the UI thread; userID is passed along, but showInterstitialAd does not
     * read it.
     */
    public void showAd(final String userID){
        mIsLoadingAd = false;

        if (mActivity != null) {
            mActivity.runOnUiThread( new Runnable() {
                @Override
                public void run() {
                    showInterstitialAd(userID);
                }
            });

        }


    }

    public void showInterstitialAd(final  String userID){
        // In debug builds only registered test devices may show ads; other devices get a toast,
        // and nothing is shown.
        if(DummyAppActivity.isDebug()) {
            AdRequest adRequest = new AdRequest.Builder().build();
            if (!adRequest.isTestDevice(mActivity)) {
                Toast.makeText(mActivity, "this phone can't look video", Toast.LENGTH_LONG).show();
                return;
            }
        }


        // Without a loaded ad the call only logs, and native code receives no event for it.
        if (mInterstitialAd != null) {
            mInterstitialAd.show(mActivity);
        } else {
            Log.d("TAG", "The InterstitialAd wasn't loaded yet.");
        }
    }
    /**
     * Parses mCustomData as JSON with required string fields version and source, and builds
     * JSON-like text whose quotes are escaped with backslashes. Returns an empty string when no
     * data is set or a field is missing or malformed, because the exception is caught and logged.
     */
    private String calculateCustomData() {
        String version = "";
        String ret = "";
        Log.e(TAG, "this.mCustomData:"+ this.mCustomData);
        if(this.mCustomData != "") {
            try {
                JSONObject jsObject = new JSONObject(this.mCustomData);
                version = jsObject.getString("version");
                String source = jsObject.getString("source");
                // The parsed source also replaces mAdType, so a later reload triggered by a
                // dismissal uses it.
                mAdType = Integer.parseInt(source);
                String adv_type =  String.valueOf(3);
                String adv_platform = String.valueOf(1);
                // version and source are inserted as written, without quotes, so numeric strings
                // come out as numeric values.
                String builder = "{\\\"version\\\":" + version + ",\\\"source\\\":"+source +",\\\"adv_type\\\":"+ adv_type + ",\\\"adv_platform\\\":"+ adv_platform;
                int AD_SHOP=10;
                int AD_LIMIT_BET = 12;
                int AD_SIT_OUT = 13;
                // Shop ads add id, type and num, also unquoted; the limit-bet source adds nothing,
                // and other sources get only the base fields.
                if(mAdType == AD_SHOP){
                    String id = jsObject.getString("id");
                    String type = jsObject.getString("type");
                    String num = jsObject.getString("num");
                    builder += ",\\\"id\\\":"+(id);
                    builder += ",\\\"type\\\":"+(type);
                    builder += ",\\\"num\\\":"+(num);
                }else if (mAdType == AD_LIMIT_BET){
                    // no extra fields for this source
                }else if(mAdType == AD_SIT_OUT) {
                    // Example: an add_chips of "3000" exceeds 2500 and "0" is not positive, so
                    // both become 800, while "500" is kept; a non-numeric value throws and the
                    // whole result is empty.
                    int add_chips = Integer.parseInt(jsObject.getString("add_chips"));
                    int defaultChips = 800;
                    int maxChips = 2500;
                    // out-of-range amounts fall back to the default
                    if(add_chips<=0 || add_chips >maxChips) {
                        add_chips = defaultChips;
                    }
                    builder += ",\\\"add_chips\\\":"+String.valueOf(add_chips);
                }
                builder = builder+"}";
                ret = builder;
                System.out.println("customData is ->"+ret+",mAdType is->"+ mAdType);
                // The data is consumed on success, so the next call returns an empty string until
                // setAdCustomData supplies new data; after an exception mCustomData is kept.
                mCustomData = "";
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }

        }
        return ret;
    }
}
