/*
 * Replaces the activity's native callbacks under Robolectric. Each @Implementation method stands
 * in for the static DummyAppActivity method with the same name and parameters. It records the call
 * in NativeCalls as "DummyAppActivity.name(args)" instead of entering native code. Extending
 * ShadowActivity keeps Robolectric's usual activity behavior, which the tests rely on to read
 * started activities and results.
 */
package org.cocos2dx.cpp;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

@Implements(DummyAppActivity.class)
public class ShadowDummyAppActivity extends ShadowActivity {
    private static void record(String name, Object... args) {
        // Passing DummyAppActivity.class gives each record that class's simple name as its prefix.
        NativeCalls.record(DummyAppActivity.class, name, args);
    }

    @Implementation
    protected static void albumSelectionCallback(String imgurl, int type) {
        record("albumSelectionCallback", imgurl, type);
    }

    @Implementation
    protected static void sendSMSResultCallback(int resultcode) {
        record("sendSMSResultCallback", resultcode);
    }

    @Implementation
    protected static void nativeSendGoogleMsgRegid2Server(String regid) {
        record("nativeSendGoogleMsgRegid2Server", regid);
    }

    @Implementation
    protected static void getShortUrlCallback(String longUrl) {
        record("getShortUrlCallback", longUrl);
    }

    @Implementation
    protected static void getInitDynamicUrlCallback(String longUrl) {
        record("getInitDynamicUrlCallback", longUrl);
    }

    @Implementation
    protected static void nativeInviteFriendEnter() {
        record("nativeInviteFriendEnter");
    }

    @Implementation
    protected static void nativeOnBatteryChanged(int battery) {
        record("nativeOnBatteryChanged", battery);
    }

    @Implementation
    protected static void listenerScreenShotCallback(String filepath) {
        record("listenerScreenShotCallback", filepath);
    }
}
