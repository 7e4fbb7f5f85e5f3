/* Plain stand-in for AdMob (not served here): a request, and whether this device is a test device. */
package com.google.android.gms.ads;

import android.content.Context;
import android.provider.Settings;

public class AdRequest {
    public boolean isTestDevice(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        return MobileAds.getRequestConfiguration().getTestDeviceIds().contains(androidId);
    }

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
