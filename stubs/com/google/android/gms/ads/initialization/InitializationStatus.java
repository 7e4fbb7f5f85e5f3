/* Plain stand-in for AdMob (not served here): the state of the SDK once started. */
package com.google.android.gms.ads.initialization;

public interface InitializationStatus {
}
