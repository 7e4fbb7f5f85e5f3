/*
 * Plain stand-in for AdMob's mediation test suite (not served here): a dialog naming the one ad
 * source that the AdMob stand-in serves.
 */
package com.google.android.ads.mediationtestsuite;

import android.app.Activity;
import android.app.AlertDialog;

import com.google.android.gms.ads.ResponseInfo;

public class MediationTestSuite {
    public static void launch(Activity activity) {
        new AlertDialog.Builder(activity)
                .setTitle("Mediation Test Suite")
                .setMessage(new ResponseInfo().getMediationAdapterClassName())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
