/*
 * Stand-in for Firebase's FirebaseApp (Firebase is not served here): the app context that the
 * other Firebase stand-ins work in.
 */
package com.google.firebase;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class FirebaseApp {
    private static FirebaseApp sInstance = null;
    private final Context mContext;

    private FirebaseApp(Context context) {
        mContext = context;
    }

    public static FirebaseApp initializeApp(Context context) {
        if (sInstance == null) {
            sInstance = new FirebaseApp(context.getApplicationContext());
        }
        return sInstance;
    }

    public static FirebaseApp getInstance() {
        if (sInstance == null) {
            throw new IllegalStateException("Default FirebaseApp is not initialized in this process.");
        }
        return sInstance;
    }

    public Context getApplicationContext() {
        return mContext;
    }

    /** Whether the device has a connected network, which the Firebase servers need. */
    public boolean isOnline() {
        ConnectivityManager cm = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
