/*
 * Takes the place of GooglePageAdHelper's native callbacks under Robolectric. Each static method
 * of the same name and parameters runs here and adds "GooglePageAdHelper.name(args)" to
 * NativeCalls, so ad events are checked as text instead of reaching native code.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GooglePageAdHelper.class)
public class ShadowGooglePageAdHelper {
    private static void record(String name, Object... args) {
        NativeCalls.record(GooglePageAdHelper.class, name, args);
    }

    @Implementation
    protected static void nativeOnRewarded() {
        record("nativeOnRewarded");
    }

    @Implementation
    protected static void nativeOnRewardedVideoAdFailedToLoad(int errorCode) {
        // The error code appears in the record unchanged.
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
}
