/*
 * Wraps the Google Mobile Ads rewarded-ad API behind one shared instance and reports each ad event
 * to native code through static native methods. init stores the activity and starts the SDK.
 * loadAd or loadAllAd then picks an ad unit from mPlayAdType and calls loadAdAndSetCallback, whose
 * callbacks keep mRewardedAd and mAdLoadStatus current and reload after each dismissal. showAd
 * hands off to showRewardedVideo on the UI thread, which attaches server-side verification data
 * from calculateCustomData and tags the reward with the mediation source found by setAdSourceFlag.
 * The flags mIsLoadingAd and mIsPlayAdNow are shared between the load callbacks and loadAd, and
 * decide whether a finished load is announced to native code.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import com.google.android.ads.mediationtestsuite.MediationTestSuite;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.ads.rewarded.ServerSideVerificationOptions;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class GoogleRewardedAdHelper 
{
	private final String TAG = getClass().getSimpleName();
	/**
	 * The ad ready to show. onAdLoaded sets it, and it is cleared to null after a show failure, a
	 * dismissal, a load failure, or when showRewardedVideo switches ad units.
	 */
	private RewardedAd mRewardedAd = null;
	private Activity mActivity = null;
	private String mAppId = "";
	private String mAdUnitId = "";
	private String mCustomData = "";
	/**
	 * Overwritten by loadAd and by calculateCustomData, which sets it from the custom data's
	 * source field; the values 10 and 13 add extra fields to the verification data.
	 */
	private int mAdType = 11;
	/**
	 * -1 before any load finishes, 1 once an ad is loaded, and 0 after a load failure, show
	 * failure or dismissal; loadAd reads it to decide whether a pending load is already done.
	 */
	private int mAdLoadStatus = -1;
	private RewardedAd surpriseRewardedAd = null;
	private RewardedAd exchangeActRewardedAd = null;
	private RewardedAd beforeRewardedAd = null;
	private RewardedAd exitGameRewardedAd = null;
	private RewardedAd chipShortRewardedAd = null;
	private RewardedAd weekCardRewardedAd = null;
	private RewardedAd speedTimeRewardedAd = null;
	private String mTestUnitId = "ca-app-pub-0000000000000000/0000000001";
	/**
	 * Every unit-selection branch sits inside a check of this flag, so with it false no load
	 * starts.
	 */
	private boolean mUseOneAdUnit = true; //使用一个adunit
	private String googleAdmobAdapterName = "com.google.ads.mediation.admob.AdMobAdapter";
	private String appLovinAdapterName = "com.applovin.mediation.ApplovinAdapter";
	private String appLovinAdapterNameNew = "com.google.ads.mediation.applovin.AppLovinMediationAdapter";

	//当前平台，综合测试时为真
	private boolean mOnlineUseTestAd = false;

    ////正式ad unit
	private String normalAdUnit = "ca-app-pub-0000000000000000/0000000002";
    ////水ad unit
	private String waterAdUnit = "ca-app-pub-0000000000000000/0000000003";
	/**
	 * 1 selects the normal unit (the test unit in debug builds); any other value selects
	 * waterAdUnit.
	 */
	private int mPlayAdType = 1;
	
	private RewardedAd waterRewardedAd = null;
	private int mAdSourceFlag = 0; //0 none 1 admob (default) 2 applovin 3 unity
	
	private boolean isPlayOverAndLoad = false;

	/**
	 * True while a reload started after a dismissal, or a unit switch in showRewardedVideo, may
	 * still be in flight; loadAd then reuses that load instead of starting another.
	 */
	private boolean mIsLoadingAd = false;
	/**
	 * When true, the next onAdLoaded calls nativeOnRewardedVideoLoaded once and clears this flag;
	 * background reloads set it false so they stay silent.
	 */
	private boolean mIsPlayAdNow = true;


	private static GoogleRewardedAdHelper mInstance = null;

    GoogleRewardedAdHelper() {

    }

    /**
     * Creates the shared instance lazily on the first call; the load callbacks reach mAdLoadStatus
     * through this same instance.
     */
    public static GoogleRewardedAdHelper getInstance() {
        if (mInstance == null) {
            mInstance = new GoogleRewardedAdHelper();
        }
        return mInstance;
    }
    
    /**
     * Must run before any load or show, since every other entry point needs mActivity; a null
     * activity leaves the helper unusable. Any exception is logged, not rethrown.
     */
    public void init(Activity context,String appId ,String adUnitId ) {
    	if (context == null) 
        {
			Log.d(TAG,"context is null");
    		return;
    	}
    	
    	try
    	{
    		mActivity = context;
    		mAppId = appId;
    		mAdUnitId = adUnitId;

			MobileAds.initialize(mActivity, new OnInitializationCompleteListener() {
				@Override
				public void onInitializationComplete(InitializationStatus initializationStatus) {
					System.out.println("MobileAds.initialize complete");
				}
			});

			// The listed device hashes are registered as test devices only in debug builds or
			// online test mode; showRewardedVideo later checks this registration before showing.
			if (DummyAppActivity.isDebug() || mOnlineUseTestAd) {

				//设置某些硬件为test设备
				List<String> testDeviceIds = Arrays.asList("B9EFEE15F660FF129F2A4402F2668675","830BCB9F691A26B300ED129FB1AFCDF0",
						"1F318022A469F4FE1135573C6251870F","032368655008858B50FDE6FF9A45F0F5","0A68BB397162C06D94AF725281049C6E",
						"CF5470C5235B2268BBFFD9CA3DC53D62","0A99A04C68763ABCCD46E1C95994B41B","27F020EAF3C69DEFDABED3CD107D4E12",
						"535D1382B7CD8D87313E4AAAA89DD8A2","68D0FF08029C5B44534383E5F99E3312","6E2A5A36D12F4332CB858D8B5A7544E8",
						"77E8FFC2C9B4D9748F305C6E5CC4FE65","FA0E1C05F01A5FCFC062F95867187637","9F36B09D43695AC6630460B5A23A653D");
				RequestConfiguration configuration =new RequestConfiguration.Builder().setTestDeviceIds(testDeviceIds).build();
				MobileAds.setRequestConfiguration(configuration);
			}

			createAllRewardAd();

    	}
    	catch(Exception e)
    	{
    		Log.e(TAG,e.toString());
    	}
    	
    }


	private void createAllRewardAd() {
    	if (mUseOneAdUnit) {
    		if(!DummyAppActivity.isDebug())//正式环境
    		{
    			
    		}
    		return;
    	}
		
    }//end private void createAllRewardAd() {

	/**
	 * 添加用户数据给google
	 * @param customData
	 */
	public void setAdCustomData(String customData) {
		// Consumed by the next show: calculateCustomData clears it after a successful parse, so
		// each value is attached to at most one ad.
		this.mCustomData = customData;
    }
	
    public int getAdLoadStatus(int manualSet) {
    	return mAdLoadStatus;
    }
    
    public void setAdLoadStatus(int loadStatus) {
    	mAdLoadStatus = loadStatus;
    }


	/**
	 * Opens the mediation test suite; does nothing until init has set mActivity.
	 */
	public void lunchTestView() {
		if (mActivity != null) {
			try
			{
				MediationTestSuite.launch(mActivity);
			}
			catch(Exception e)
			{
				Log.e(TAG,e.toString());
			}
		}
	}//end public void lunchTestView() {
    
    
    /**
     * Clears mIsLoadingAd before showing, so a later loadAd starts a fresh load rather than
     * waiting on a reload. The show itself must run on the UI thread.
     */
    public void showAd(final String userID,final int playAdType) {
		mIsLoadingAd = false;
    	if (mActivity != null) {
    		mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {


					showRewardedVideo(userID,playAdType);
				}
			});
    	}
    }



	/**
	 * Starts an asynchronous load of adUnitId. The callbacks capture adUnitId, so each dismissal
	 * reloads the same unit.
	 */
	public void loadAdAndSetCallback(final String adUnitId) {
		AdRequest adRequest = new AdRequest.Builder().build();
		RewardedAd.load(mActivity, adUnitId,
				adRequest, new RewardedAdLoadCallback() {
					@Override
					public void onAdLoaded(RewardedAd ad) {
						mRewardedAd = ad;

						GoogleRewardedAdHelper.getInstance().setAdLoadStatus(1);
						Log.e(TAG,"Rewarded onAdLoaded->"+mAdType);

						// The full-screen callback is attached per loaded ad, so it only covers
						// the ad just stored in mRewardedAd.
						mRewardedAd.setFullScreenContentCallback(new FullScreenContentCallback() {
							@Override
							public void onAdFailedToShowFullScreenContent(AdError adError) {
								Log.d(TAG, "onAdFailedToShowFullScreenContent error code->" + adError.getCode() +
										",errorDomain->" + adError.getDomain() +",errorMessage ->" + adError.getMessage());
								mRewardedAd = null;
								GoogleRewardedAdHelper.getInstance().setAdLoadStatus(0);
								// A show failure reaches native code through the same load-failure
								// callback, with the SDK error code.
								GoogleRewardedAdHelper.nativeOnRewardedVideoAdFailedToLoad(adError.getCode());
							}

							@Override
							public void onAdShowedFullScreenContent() {
								// Called when fullscreen content is shown.
								Log.i(TAG, "onAdShowedFullScreenContent");
								GoogleRewardedAdHelper.nativeOnRewardedVideoOpened();
							}

							@Override
							public void onAdDismissedFullScreenContent() {
								// Called when fullscreen content is dismissed.
								Log.i(TAG, "onAdDismissedFullScreenContent");
								GoogleRewardedAdHelper.getInstance().setAdLoadStatus(0);
								mRewardedAd = null;
								mAdSourceFlag = 0;

								//由于设置了自动加载广告， 这里要先设置
								mIsLoadingAd = true;
								//在重新加载时是不需要播放广告的
								mIsPlayAdNow = false;
								// The reload runs with mIsPlayAdNow false, so its completion is
								// not announced; loadAd later checks mIsLoadingAd and
								// mAdLoadStatus to report it on demand.
								loadAdAndSetCallback(adUnitId);


								// Native code hears of the close only after the reload has been
								// requested.
								GoogleRewardedAdHelper.nativeOnRewardedVideoClosed();
							}


						});


						//如果播放广告在前， 加载等待在后， 这里要允许播放、
						if (mIsPlayAdNow) {
							// Cleared first so the notification fires once per request and not for
							// later background reloads.
							mIsPlayAdNow = false;
							GoogleRewardedAdHelper.nativeOnRewardedVideoLoaded();
						}

					}//end public void onAdLoaded(RewardedAd ad) {

					@Override
					public void onAdFailedToLoad(LoadAdError adError) {
						Log.d(TAG,"onRewardedInterstitialAdFailedToLoad error code->"+adError.getCode() +
								",errorDomain->"+adError.getDomain() +",errorMessage ->"+adError.getMessage()+
								",sourceType->"+mAdType);
						GoogleRewardedAdHelper.getInstance().setAdLoadStatus(0);
						mRewardedAd = null;
						mAdSourceFlag = 0;
						// No load is pending any more, so the next loadAd starts a new one.
						mIsLoadingAd = false;

						GoogleRewardedAdHelper.nativeOnRewardedVideoAdFailedToLoad(adError.getCode());
					}


				});
	}

	public void loadAd(final int adType, final int playAdType) {

		//如果是配置好的就不需要重新load
		if (mIsLoadingAd && playAdType == mPlayAdType) {
			// Example: after a dismissal the reload has already finished (status 1), so loaded is
			// reported at once. If the reload is still in flight, setting mIsPlayAdNow makes
			// onAdLoaded report it instead.
			if (mAdLoadStatus == 1) {
				System.out.println("play ad now aaa1");
				mIsLoadingAd = false;
				mIsPlayAdNow = false;
				GoogleRewardedAdHelper.nativeOnRewardedVideoLoaded();
			} else {
				System.out.println("play ad now aaa2");
				mIsPlayAdNow = true;
			}
			return;
		}


		System.out.println("play ad after loading aaa3");
		// Any other case, including a different playAdType, starts a new load that will be
		// announced when it finishes.
		mIsLoadingAd = false;
		mIsPlayAdNow = true;

		mAdType = adType;
		mPlayAdType = playAdType;
		if (mActivity != null) {

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// Type 1 gives the test unit in debug builds and the normal unit otherwise;
					// any other type gives waterAdUnit. The same choice appears in loadAllAd and
					// showRewardedVideo.
					if (mUseOneAdUnit) {
						if (mPlayAdType == 1) {
							if (DummyAppActivity.isDebug()) {
								loadAdAndSetCallback(mTestUnitId);
							} else {
								loadAdAndSetCallback(normalAdUnit);
							}
						} else {
							loadAdAndSetCallback(waterAdUnit);
						}
					}

				}
			});
		}
	}

	public void loadAllAd(final int playAdType) {
		// Like loadAd but without the pending-load check or flag resets, so mIsPlayAdNow keeps its
		// current value and decides whether this load is announced.
		this.mPlayAdType = playAdType;
		this.mAdType = 0;
		if (mActivity != null) {

			mActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					// In test modes this only logs whether the device counts as a test device.
					if (DummyAppActivity.isDebug() || mOnlineUseTestAd) {
						AdRequest adRequest = new AdRequest.Builder().build();
						boolean isTest = adRequest.isTestDevice(mActivity);
						System.out.println("is isTestDevice ->"+isTest);
					}


					if (mUseOneAdUnit) {
						if (mPlayAdType == 1) {
							if (DummyAppActivity.isDebug()) {
								loadAdAndSetCallback(mTestUnitId);
							} else {
								loadAdAndSetCallback(normalAdUnit);
							}
						} else {
							loadAdAndSetCallback(waterAdUnit);
						}
					}

				}
			});
		}

	}

    
    public void showRewardedVideo(final String userID,int playAdType) {
		// In test modes, a device not registered by init gets a toast and no ad.
		if (DummyAppActivity.isDebug() || mOnlineUseTestAd) {
			AdRequest adRequest = new AdRequest.Builder().build();
			boolean isTest = adRequest.isTestDevice(mActivity);
			if (!isTest) {
				Toast.makeText(mActivity,"this phone can't look video",Toast.LENGTH_LONG).show();
				return;
			}
		}


		if (mPlayAdType != playAdType) {
			// Only a switch to type 2 is handled here: the current ad is dropped and the water
			// unit is loaded with mIsPlayAdNow true, so native code gets a loaded callback and
			// this call shows nothing. A switch to any other type falls through and shows the
			// current ad under the old mPlayAdType.
			if (playAdType == 2) {
				mPlayAdType = playAdType;

				mIsPlayAdNow = true;
				mIsLoadingAd = true;
				//先设置为空
				mRewardedAd = null;
				if (mUseOneAdUnit) {
					if (mPlayAdType == 1) {
						if (DummyAppActivity.isDebug()) {
							loadAdAndSetCallback(mTestUnitId);
						} else {
							loadAdAndSetCallback(normalAdUnit);
						}
					} else {
						loadAdAndSetCallback(waterAdUnit);
					}
				}

				return;
			}
		}
		
		RewardedAd tempAd = mRewardedAd;
		
		// With no loaded ad nothing is shown and native code is not told.
		if (tempAd == null) {
			System.out.println("mRewardedAd is null");
	      return;
	    }
		
		// Reset so a source from an earlier show never carries over. Only type 1 sets it again,
		// and that must happen before calculateCustomData writes it as adv_platform.
		mAdSourceFlag = 0;
		
		if (mPlayAdType == 1) {
			setAdSourceFlag(mRewardedAd);
			System.out.println("is play jing jia ad unit");
		} else {
			final String waterAdapterNameKey = mRewardedAd.getResponseInfo().getMediationAdapterClassName();
			System.out.println("is play pu bu ad unit->"+waterAdapterNameKey);
		}


		// Verification options are set only when both a user ID and parsed custom data exist.
		String customData = calculateCustomData();
		if (userID != null && !userID.isEmpty() && !customData.isEmpty()) {

			ServerSideVerificationOptions serverSideVerificationOptions =
					new ServerSideVerificationOptions.Builder()
							.setCustomData(customData)
							.setUserId(userID)
							.build();
			mRewardedAd.setServerSideVerificationOptions(serverSideVerificationOptions);
		}


		mRewardedAd.show(mActivity, new OnUserEarnedRewardListener() {
			@Override
			public void onUserEarnedReward(RewardItem rewardItem) {
				// Handle the reward.
				Log.d(TAG, "mRewardedAd onUserEarnedReward! currency: " + rewardItem.getType() + "  amount: " +
						rewardItem.getAmount());
				// The source flag goes out before the reward, once per show, and only when
				// setAdSourceFlag found one.
				if (mAdSourceFlag != 0) {
					GoogleRewardedAdHelper.nativeOnRewardedVideoAdSourceFlag(mAdSourceFlag);
					mAdSourceFlag = 0;
				}

				GoogleRewardedAdHelper.nativeOnRewarded();
			}
		});

    }


	/**
	 * 计算广告扩展自定义数据
	 */
	private String calculateCustomData() {

		Log.e(TAG,"this.mCustomData:"+this.mCustomData);
		// Empty custom data means no verification payload.
		if (this.mCustomData == "") {
			return "";
		}

		String customData = "";
		try
		{
			JSONObject jsonRoot = new JSONObject(this.mCustomData);
			String version = jsonRoot.getString("version");
			String source = jsonRoot.getString("source");
			// Overwrites mAdType with the source value, which chooses the extra fields that
			// follow.
			mAdType =Integer.parseInt(source);

			// Builds a string whose quotes are already backslash-escaped and whose values are
			// inserted unquoted. Example: {"version":"3","source":"13","add_chips":"3000"} with
			// source flag 1 gives
			// {\"version\":3,\"source\":13,\"adv_type\":2,\"adv_platform\":1,\"add_chips\":800}.
			customData = "{\\\"version\\\":"+version+",\\\"source\\\":"+source+",\\\"adv_type\\\":"+String.valueOf(2);
			customData += ",\\\"adv_platform\\\":"+String.valueOf(mAdSourceFlag);

			// Type 10 copies id, type and num; a missing key throws, and the whole result becomes
			// empty.
			if (mAdType == 10) {
				String addApple = jsonRoot.getString("id");
				customData += ",\\\"id\\\":"+addApple;

				String planType = jsonRoot.getString("type");
				customData += ",\\\"type\\\":"+planType;

				String appleNum = jsonRoot.getString("num");
				customData += ",\\\"num\\\":"+appleNum;
			} else if (mAdType == 13) {
				String addChipStr = jsonRoot.getString("add_chips");
				int addChip = Integer.parseInt(addChipStr);
				// A value outside 1..2500 is replaced by 800, so 0 and 3000 both become 800;
				// non-numeric text throws and empties the result.
				if (addChip <= 0 || addChip > 2500) {
					addChip = 800;
				}

				customData += ",\\\"add_chips\\\":"+String.valueOf(addChip);
			}

			customData += "}";

			System.out.println("customData is ->"+customData+",mAdType is->"+mAdType);
			// Cleared only on success, so after a parse failure the same text is parsed again at
			// the next show.
			this.mCustomData = "";
		}
		catch(Exception e)
		{
			Log.e(TAG,e.toString());
			customData = "";
		}

		return customData;
	}

	/***
	 * 设置广告来源
	 * @param rewardedAd
	 */
	public void setAdSourceFlag(RewardedAd rewardedAd) {
		// Example: a name containing applovin but not admob, such as appLovinAdapterNameNew, gives
		// 2. A name matching none of the three substrings falls back to 1.
		final String waterAdapterNameKey = rewardedAd.getResponseInfo().getMediationAdapterClassName();
		String tempStr = waterAdapterNameKey.toLowerCase();
		System.out.println("reward adapter class name dd->"+tempStr);
		int sourceFlag = 1;
		int admobIndexOf = tempStr.indexOf("admob");
		if (admobIndexOf == -1) {
			int appLovinIndexOf = tempStr.indexOf("applovin");

			if (appLovinIndexOf != -1) {
				sourceFlag = 2;
			} else {
				int unityIndexOf = tempStr.indexOf("unity");
				if (unityIndexOf != -1) {
					sourceFlag = 3;
				}
			}

		} else {
			sourceFlag = 1;
		}

		mAdSourceFlag = sourceFlag;
	}

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }

    /**
     * Implemented in native code; the methods are static so callbacks can call them without an
     * instance.
     */
    public static native void nativeOnRewardedVideoLoaded();

    public static native void nativeOnRewardedVideoAdSourceFlag(int adSourceFlag);
    
    public static native void nativeOnRewardedVideoOpened();
    
    public static native void nativeOnRewardedVideoStarted();
    
    public static native void nativeOnRewardedVideoClosed();
    
    public static native void nativeOnRewarded();
    
    public static native void nativeOnRewardedVideoLeftApplication();
    
    public static native void nativeOnRewardedVideoCompleted();

	public static native void nativeOnRewardedVideoAdFailedToLoad(int errorCode);
}
