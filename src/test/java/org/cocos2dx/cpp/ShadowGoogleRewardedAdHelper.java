/*
 * Takes the place of GoogleRewardedAdHelper's native callbacks under Robolectric. It records each
 * call in NativeCalls as "GoogleRewardedAdHelper.name(args)". It covers three callbacks more than
 * the interstitial and page shadows: ad source flag, started and completed. The recorded order
 * lets tests check the sequence of video events.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GoogleRewardedAdHelper.class)
public class ShadowGoogleRewardedAdHelper {
    private static void record(String name, Object... args) {
        NativeCalls.record(GoogleRewardedAdHelper.class, name, args);
    }

    @Implementation
    protected static void nativeOnRewarded() {
        record("nativeOnRewarded");
    }

    @Implementation
    protected static void nativeOnRewardedVideoAdFailedToLoad(int errorCode) {
        record("nativeOnRewardedVideoAdFailedToLoad", errorCode);
    }

    @Implementation
    protected static void nativeOnRewardedVideoLoaded() {
        record("nativeOnRewardedVideoLoaded");
    }

    @Implementation
    protected static void nativeOnRewardedVideoOpened() {
        record("nativeOnRewardedVideoOpened");
    }

    @Implementation
    protected static void nativeOnRewardedVideoClosed() {
        record("nativeOnRewardedVideoClosed");
    }

    @Implementation
    protected static void nativeOnRewardedVideoLeftApplication() {
        record("nativeOnRewardedVideoLeftApplication");
    }

    @Implementation
    protected static void nativeOnRewardedVideoAdSourceFlag(int adSourceFlag) {
        // The flag is recorded unchanged; for example, 2 gives
        // "GoogleRewardedAdHelper.nativeOnRewardedVideoAdSourceFlag(2)".
        record("nativeOnRewardedVideoAdSourceFlag", adSourceFlag);
    }

    @Implementation
    protected static void nativeOnRewardedVideoStarted() {
        record("nativeOnRewardedVideoStarted");
    }

    @Implementation
    protected static void nativeOnRewardedVideoCompleted() {
        record("nativeOnRewardedVideoCompleted");
    }
}
