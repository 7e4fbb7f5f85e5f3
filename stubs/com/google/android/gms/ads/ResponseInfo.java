/* Plain stand-in for AdMob (not served here): the stand-in serves every ad itself, as AdMob. */
package com.google.android.gms.ads;

public class ResponseInfo {
    public String getMediationAdapterClassName() {
        return "com.google.ads.mediation.admob.AdMobAdapter";
    }
}
