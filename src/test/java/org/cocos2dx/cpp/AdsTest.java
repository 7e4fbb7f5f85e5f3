/*
 * Robolectric tests of the three ad helpers: rewarded video, page and interstitial. Each test
 * loads and shows an ad, then compares the ordered native callbacks recorded in NativeCalls.
 * Closing a shown ad starts a reload, which appears as a second loaded call. Failures are caused
 * by dropping the active network, which gives code 2, and by showing after the activity finishes,
 * which gives code 3.
 */
package org.cocos2dx.cpp;

import android.app.AlertDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.google.android.gms.ads.rewarded.RewardedAd;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AdsTest extends GameTest {
    /**
     * Custom data as the game passes it, with every number quoted as a string and add_chips set to
     * 3000.
     */
    private static final String CHIPS_DATA = "{\"version\":\"3\",\"source\":\"13\",\"add_chips\":\"3000\"}";

    @Before
    public void launchAndClear() {
        // Each test starts from a launched activity with no recorded native calls, so the lists
        // hold only what the test triggers.
        launch();
        NativeCalls.calls.clear();
    }

    /**
     * Builds the expected ordered list of native calls.
     */
    private List<String> calls(String... expected) {
        return Arrays.asList(expected);
    }

    private void goOffline() {
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network, the next load fails with code 2.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    @Test
    public void rewardedVideoLoadsShowsWithCustomDataRewardsAndReloads() {
        GoogleRewardedAdHelper ads = GoogleRewardedAdHelper.getInstance();
        ads.loadAd(11, 1);
        idle();
        assertEquals(1, ads.getAdLoadStatus(0));
        // The loaded ad is read by reflection so its verification options can be checked after
        // showing.
        RewardedAd ad = ReflectionHelpers.getField(ads, "mRewardedAd");
        ads.setAdCustomData(CHIPS_DATA);
        ads.showAd("user-1", 1);
        idle();
        assertEquals("user-1", ad.getServerSideVerificationOptions().getUserId());
        // The quoted numbers become plain numbers, adv_type 2 and adv_platform 1 are added,
        // add_chips 3000 becomes 800, and the quotes come back escaped with a backslash.
        assertEquals("{\\\"version\\\":3,\\\"source\\\":13,\\\"adv_type\\\":2,\\\"adv_platform\\\":1,\\\"add_chips\\\":800}",
                ad.getServerSideVerificationOptions().getCustomData());

        // Reloaded silently after closing; the next loadAd answers at once.
        ads.loadAd(11, 1);
        String name = "GoogleRewardedAdHelper.";
        // The source flag call appears only in the rewarded-video lists, between opened and
        // rewarded; the final loaded is the reload after closing.
        assertEquals(calls(name + "nativeOnRewardedVideoLoaded()", name + "nativeOnRewardedVideoOpened()",
                name + "nativeOnRewardedVideoAdSourceFlag(1)", name + "nativeOnRewarded()",
                name + "nativeOnRewardedVideoClosed()", name + "nativeOnRewardedVideoLoaded()"), NativeCalls.calls);

        // Must open a dialog that is showing.
        ads.lunchTestView();
        AlertDialog suite = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(suite.isShowing());
    }

    @Test
    public void rewardedVideoFailuresReachTheGame() {
        GoogleRewardedAdHelper ads = GoogleRewardedAdHelper.getInstance();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The first load succeeds and gives the first loaded call.
        ads.loadAllAd(1);
        idle();
        // The reload after a close fails; the game's next loadAd loads again.
        goOffline();
        // Showing still works offline because the ad is already loaded; the reload after closing
        // then fails with code 2.
        ads.showAd("user-1", 1);
        idle();
        shadowOf(cm).setActiveNetworkInfo(network);
        ads.loadAd(11, 1);
        idle();
        // Once the activity is finishing, showAd reports code 3 instead of showing.
        activity.finish();
        ads.showAd("user-1", 1);
        goOffline();
        ads.loadAllAd(1);
        idle();
        // After the failed load, the status at index 0 is 0.
        assertEquals(0, ads.getAdLoadStatus(0));
        String name = "GoogleRewardedAdHelper.";
        assertEquals(calls(name + "nativeOnRewardedVideoLoaded()", name + "nativeOnRewardedVideoOpened()",
                name + "nativeOnRewardedVideoAdSourceFlag(1)", name + "nativeOnRewarded()",
                name + "nativeOnRewardedVideoClosed()", name + "nativeOnRewardedVideoAdFailedToLoad(2)",
                name + "nativeOnRewardedVideoLoaded()", name + "nativeOnRewardedVideoAdFailedToLoad(3)",
                name + "nativeOnRewardedVideoAdFailedToLoad(2)"), NativeCalls.calls);
    }

    @Test
    public void pageAdLoadsShowsWithCustomDataRewardsAndReloads() {
        GooglePageAdHelper ads = GooglePageAdHelper.getInstance();
        ads.loadAd(12);
        idle();
        RewardedAd ad = ReflectionHelpers.getField(ads, "mRewardedInterstitialAd");
        // Without add_chips, the payload gains adv_type 1 and no chips field.
        ads.setAdCustomData("{\"version\":\"3\",\"source\":\"12\"}");
        ads.showAd("user-2");
        idle();
        assertEquals("{\\\"version\\\":3,\\\"source\\\":12,\\\"adv_type\\\":1,\\\"adv_platform\\\":1}",
                ad.getServerSideVerificationOptions().getCustomData());
        // The reload after closing sets the status back to 1.
        assertEquals(1, ads.getAdLoadStatus(0));
        String name = "GooglePageAdHelper.";
        assertEquals(calls(name + "nativeOnRewardedVideoLoaded()", name + "nativeOnRewardedVideoOpened()",
                name + "nativeOnRewarded()", name + "nativeOnRewardedVideoClosed()",
                name + "nativeOnRewardedVideoLoaded()"), NativeCalls.calls);

        // Cleared so the failure part checks only its own two calls.
        NativeCalls.calls.clear();
        activity.finish();
        ads.showAd("user-2");
        goOffline();
        ads.loadAd(12);
        idle();
        assertEquals(calls(name + "nativeOnRewardedVideoAdFailedToLoad(3)", name + "nativeOnRewardedVideoAdFailedToLoad(2)"),
                NativeCalls.calls);
    }

    @Test
    public void interstitialLoadsShowsWithoutRewardAndReloads() {
        GoogleInterstitialAdHelper ads = GoogleInterstitialAdHelper.getInstance();
        // An interstitial gives no rewarded call between opened and closed.
        ads.loadAd(101);
        idle();
        ads.showAd("user-3");
        idle();
        assertEquals(1, ads.getAdLoadStatus(0));
        String name = "GoogleInterstitialAdHelper.";
        assertEquals(calls(name + "nativeOnRewardedVideoLoaded()", name + "nativeOnRewardedVideoOpened()",
                name + "nativeOnRewardedVideoClosed()", name + "nativeOnRewardedVideoLoaded()"), NativeCalls.calls);

        NativeCalls.calls.clear();
        activity.finish();
        ads.showAd("user-3");
        goOffline();
        ads.loadAd(101);
        idle();
        assertEquals(calls(name + "nativeOnRewardedVideoAdFailedToLoad(3)", name + "nativeOnRewardedVideoAdFailedToLoad(2)"),
                NativeCalls.calls);
    }
}
