package org.cocos2dx.cpp;

import android.util.Log;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AppJNIHelper {
    private static final String TAG = "AppJNIHelper";

    /**
     * Whether Google Play services can be used on this device, which push registration needs.
     */
    public static boolean checkPlayServices() {
        int resultCode = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(Cocos2dxHelper.getActivity());
        Log.d(TAG, "checkPlayServices " + resultCode);
        return resultCode == ConnectionResult.SUCCESS;
    }
}
