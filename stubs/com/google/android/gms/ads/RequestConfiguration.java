/* Plain stand-in for AdMob (not served here): the devices that get test ads. */
package com.google.android.gms.ads;

import java.util.ArrayList;
import java.util.List;

public class RequestConfiguration {
    private final List<String> mTestDeviceIds;

    RequestConfiguration(List<String> testDeviceIds) {
        mTestDeviceIds = testDeviceIds;
    }

    public List<String> getTestDeviceIds() {
        return mTestDeviceIds;
    }

    /**
     * Sets only test device IDs; AdMob's builder also sets content ratings.
     */
    public static class Builder {
        private List<String> mTestDeviceIds = new ArrayList<String>();

        public Builder setTestDeviceIds(List<String> testDeviceIds) {
            mTestDeviceIds = new ArrayList<String>(testDeviceIds);
            return this;
        }

        public RequestConfiguration build() {
            return new RequestConfiguration(mTestDeviceIds);
        }
    }
}
