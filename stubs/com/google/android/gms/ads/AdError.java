/* Plain stand-in for AdMob (not served here): an error of a load or a show. */
package com.google.android.gms.ads;

public class AdError {
    private final int mCode;
    private final String mMessage;

    public AdError(int code, String message) {
        mCode = code;
        mMessage = message;
    }

    public int getCode() {
        return mCode;
    }

    public String getMessage() {
        return mMessage;
    }

    public String getDomain() {
        return "com.google.android.gms.ads";
    }
}
