/*
 * Wraps one rewarded interstitial ad for a native game layer. init stores the activity and picks
 * the ad unit by a debug flag, loadAd requests an ad on the UI thread, and showAd displays it,
 * adding server-side verification data built from JSON that setAdCustomData stored earlier. Load,
 * show, dismiss and reward events are forwarded to native callbacks, and a dismissal starts the
 * next load. All state sits in one lazily created shared instance, and init must run first because
 * loadAd and showAd do nothing without an activity.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAd;
import com.google.android.gms.ads.rewardedinterstitial.RewardedInterstitialAdLoadCallback;

import org.json.JSONObject;

public class GooglePageAdHelper {

	private final String TAG = getClass().getSimpleName();

	/**
	 * Created on the first getInstance call; the ad callbacks update the load status through this
	 * shared instance.
	 */
	private static GooglePageAdHelper mInstance;
	private Activity mActivity = null;
	private String mAppId = "";
	private String mAdUnitId = "";
    private String mCustomData = "";
    /**
     * Last requested source type: loadAd sets it, calculateCustomData overwrites it with the
     * parsed source, and a dismissal reloads with it.
     */
    private int mAdType = 101;
    private int mAdLoadStatus = -1;
    /**
     * Holds the ready ad and is cleared on dismissal and on any load or show failure, which lets
     * the next loadAd proceed.
     */
    private RewardedInterstitialAd mRewardedInterstitialAd = null;
	private boolean isPlayOverAndLoad = false;
	private boolean mIsLoadingAd = false;
	private boolean mIsPlayAdNow = true;
	public static GooglePageAdHelper getInstance() {

		if (mInstance == null) {
			mInstance = new GooglePageAdHelper();
		}
		return mInstance;
	}

	GooglePageAdHelper() {

	}

	/**
	 * A null context returns early and leaves any earlier activity and IDs in place.
	 */
	public void init(final Activity context, final String appId, final String sign) {

		if (context == null) {
			Log.d(TAG, "context is null");
			return;
		}

		mActivity = context;
		mAppId = appId;

		mAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/RELEASE_AD_UNIT_ID";

		// Runs after the release ID is assigned so that in debug builds the debug unit replaces
		// it.
		if (DummyAppActivity.isDebug()) {
			mAdUnitId = "ca-app-pub-XXXXXXXXXXXXXXXX/DEBUG_AD_UNIT_ID";
		}
	}

	/**
	 * Implemented in native code; each one is called from an ad callback or the reward listener
	 * below.
	 */
	public static native void nativeOnRewarded();
	public static native void nativeOnRewardedVideoClosed();
	public static native void nativeOnRewardedVideoAdFailedToLoad(int error_code);
	public static native void nativeOnRewardedVideoLoaded();
	public static native void nativeOnRewardedVideoOpened();
	public static native void nativeOnRewardedVideoLeftApplication();

    public int getAdLoadStatus(int type) {
        return mAdLoadStatus;
    }

    public void setAdLoadStatus(int loadStatus) {
        mAdLoadStatus = loadStatus;
    }


    public void setAdCustomData(String jsonString) {
        mCustomData = jsonString;
    }
    /**
     * Stores sourceType, then builds a request and loads on the UI thread; sourceType itself is
     * captured only for log output.
     */
    public void loadAd(final int sourceType)  {
        System.out.println("play page ad after loading aaa3");
        mAdType = sourceType;
        if (mActivity != null) {
            mActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // While an ad is held, a new request would replace an ad that is ready to
                        // show, so the call returns.
                        if (mRewardedInterstitialAd != null) {
                            return;
                        }

                        AdRequest adRequest = new AdRequest.Builder().build();

                        RewardedInterstitialAd.load(mActivity, mAdUnitId, adRequest,
                                new RewardedInterstitialAdLoadCallback() {
                                    @Override
                                    public void onAdLoaded(RewardedInterstitialAd rewardedInterstitialAd) {
                                        mRewardedInterstitialAd = rewardedInterstitialAd;
                                        // Status is 1 once loaded, 0 after a dismiss or a failed show or
                                        // load, and -1 until the first load result.
                                        GooglePageAdHelper.getInstance().setAdLoadStatus(1);
                                        Log.e(TAG, "onRewardedInterstitialAdLoaded->" + sourceType);

                                        // The callback is attached only after a successful load,
                                        // so show and dismiss events always refer to this ad.
                                        mRewardedInterstitialAd.setFullScreenContentCallback(new FullScreenContentCallback() {
                                            @Override
                                            public void onAdFailedToShowFullScreenContent(AdError adError) {
                                                // Called when fullscreen content failed to show.
                                                Log.d(TAG, "onAdFailedToShowFullScreenContent" + " error code->" + adError.getCode() + ",errorDomain->" + adError.getDomain() + ",errorMessage ->" + adError.getMessage());
                                                // Native code receives a show failure through the
                                                // same callback as a load failure, with the show
                                                // error code.
                                                mRewardedInterstitialAd = null;
                                                GooglePageAdHelper.getInstance().setAdLoadStatus(0);
                                                nativeOnRewardedVideoAdFailedToLoad(adError.getCode());
                                            }

                                            @Override
                                            public void onAdShowedFullScreenContent() {
                                                // Called when ad showed the full screen content.
                                                Log.i(TAG, "onAdShowedFullScreenContent");
                                                nativeOnRewardedVideoOpened();
                                            }

                                            @Override
                                            public void onAdDismissedFullScreenContent() {
                                                // Called when ad dismissed full screen content.
                                                Log.i(TAG, "onAdDismissedFullScreenContent");
                                                GooglePageAdHelper.getInstance().setAdLoadStatus(0);
                                                mRewardedInterstitialAd = null;
												mIsPlayAdNow=false;
                                                // The ad was just cleared, so the guard in loadAd
                                                // lets this request through. The load result arrives
                                                // asynchronously, so setting mIsLoadingAd afterwards
                                                // still comes before it.
                                                loadAd(mAdType);
												mIsLoadingAd = true;
                                                nativeOnRewardedVideoClosed();


                                            }
                                        });

                                        // Reported after the content callback is attached, so
                                        // native code can show the ad as soon as it hears of the
                                        // load.
                                        nativeOnRewardedVideoLoaded();
                                    }

                                    @Override
                                    public void onAdFailedToLoad(LoadAdError adError) {
                                        // Handle the error.
                                        System.out.println("onRewardedInterstitialAdFailedToLoad" + " error code->" + adError.getCode() + ",errorDomain->" + adError.getDomain() + ",errorMessage ->" + adError.getMessage() + ",sourceType->" + sourceType);
                                        GooglePageAdHelper.getInstance().setAdLoadStatus(0);
                                        mRewardedInterstitialAd = null;
                                        nativeOnRewardedVideoAdFailedToLoad(adError.getCode());
                                    }
                                });
                    } catch (Exception ex) {
                        Log.e(TAG, ex.toString());
                    }
                }
            });
        }
    }

    /**
     * Clears mIsLoadingAd on the calling thread, then posts the actual show to the UI thread.
     */
    public void showAd(final String userID) {
		mIsLoadingAd = false;
		if (mActivity != null) {
			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					showRewardedInterstitialAd(userID);
				}
			});
		}
    }

    public void showRewardedInterstitialAd(String userId) {
		// In debug builds, only devices that the request reports as test devices may show the ad;
		// other devices get a toast and the method returns.
		if (DummyAppActivity.isDebug()) {
			AdRequest adRequest = new AdRequest.Builder().build();
			if (!adRequest.isTestDevice(mActivity)) {
				Toast.makeText(mActivity, "this phone can't look video", Toast.LENGTH_LONG).show();
				return;
			}
		}

		if (mRewardedInterstitialAd != null) {
			// Computed before the user ID is checked, so the stored JSON is consumed even when no
			// verification options are set.
			String customData = calculateCustomData();

			// Options are set only when both the user ID and the custom data are non-empty;
			// otherwise the ad shows without verification data.
			if (userId != null && !userId.isEmpty() && !customData.isEmpty()) {
				ServerSideVerificationOptions options = new ServerSideVerificationOptions.
						Builder().setCustomData(customData).setUserId(userId).
						build();
				mRewardedInterstitialAd.setServerSideVerificationOptions(options);

			}

			mRewardedInterstitialAd.show(mActivity, new OnUserEarnedRewardListener() {
				@Override
				public void onUserEarnedReward(RewardItem rewardItem) {
					Log.d(TAG, "mRewardedInterstitialAd onUserEarnedReward!" + " currency: " + rewardItem.getType() + "  amount: " + rewardItem.getAmount());
					nativeOnRewarded();
				}
			});
		} else {
			Log.d("TAG", "The mRewardedInterstitialAd wasn't loaded yet.");
		}
    }

    /**
     * Builds the verification string from the stored JSON: version and source are copied as they
     * stand, adv_type and adv_platform are fixed at 1, and extra fields depend on the source.
     * Returns an empty string when nothing is stored or when parsing fails, for example on a
     * missing key or a non-numeric source.
     */
    private String calculateCustomData(){
        String customData = "";
        Log.e(TAG, "this.mCustomData:" + this.mCustomData);
        if (mCustomData != "") {
            try {
                JSONObject adsData = new JSONObject(mCustomData);

                String version = adsData.getString("version");
                String adSource = adsData.getString("source");
                int type = Integer.parseInt(adSource);
                // The parsed source replaces mAdType, so the reload after a dismissal uses this
                // source.
                mAdType = type;


                // Keys are wrapped in backslash-escaped quotes and values are inserted raw, so
                // {"version":"3","source":"13"} begins the output as {\"version\":3,\"source\":13.
                customData = "{\\\"version\\\":" + version + ",\\\"source\\\":" + adSource;

                int adv_type = 1;
                customData += ",\\\"adv_type\\\":" + String.valueOf(adv_type);

                int adv_platform = 1;
                customData += ",\\\"adv_platform\\\":" + String.valueOf(adv_platform);

                // Source 10 appends id, type and num; source 12 appends nothing; source 13 appends
                // add_chips; any other source appends nothing.
                if (type == 10) {

                    String id = adsData.getString("id");
                    customData += ",\\\"id\\\":" + id;

                    String aType = adsData.getString("type");
                    customData += ",\\\"type\\\":" + aType;
                    String num = adsData.getString("num");
                    customData += ",\\\"num\\\":" + num;
                } else if (type == 12) {


                } else if (type == 13) {

                    int addChips = Integer.parseInt(adsData.getString("add_chips"));
                    // A non-numeric add_chips throws into the catch below; values outside 1 to
                    // 2500 become 800, so 0 or 3000 gives 800 while 2500 stays.
                    if (addChips <= 0 || addChips > 2500) {
                        addChips = 800;
                    }
                    customData += ",\\\"add_chips\\\":" + String.valueOf(addChips);

                }

                customData += "}";
                System.out.println("customData is ->" + customData + ",mAdType is->" + mAdType);
                // Cleared only after a successful build, so each setAdCustomData call feeds one
                // show; after a parse failure the stored JSON remains.
                mCustomData = "";
            } catch (Exception ex) {
                Log.e(TAG, ex.toString());
                // Reset to empty even if part of the string was built, so a half-formed string
                // never reaches verification.
                customData = "";
            }
        }

        return customData;
    }

}
