/* Plain stand-in for AdMob (not served here): what a rewarded ad passes to the server's reward check. */
package com.google.android.gms.ads.rewarded;

public class ServerSideVerificationOptions {
    private final String mUserId;
    private final String mCustomData;

    ServerSideVerificationOptions(String userId, String customData) {
        mUserId = userId;
        mCustomData = customData;
    }

    public String getUserId() {
        return mUserId;
    }

    public String getCustomData() {
        return mCustomData;
    }

    public static final class Builder {
        private String mUserId = "";
        private String mCustomData = "";

        public Builder setUserId(String userId) {
            mUserId = userId;
            return this;
        }

        public Builder setCustomData(String customData) {
            mCustomData = customData;
            return this;
        }

        public ServerSideVerificationOptions build() {
            return new ServerSideVerificationOptions(mUserId, mCustomData);
        }
    }
}
