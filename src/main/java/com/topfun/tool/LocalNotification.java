package com.topfun.tool;

import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import org.cocos2dx.lib.Cocos2dxHelper;

public class LocalNotification {
    private static final String TAG = "LocalNotification";
    private static LocalNotification mInstance = null;

    public static LocalNotification getInstance() {
        if (mInstance == null) {
            mInstance = new LocalNotification();
        }
        return mInstance;
    }

    /**
     * The game is in front again, so the notifications the app has posted are cleared.
     */
    public void onResume(boolean flag) {
        NotificationManager manager = (NotificationManager) Cocos2dxHelper.getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
        Log.d(TAG, "onResume " + flag);
    }

    /**
     * This code schedules no local notifications, so there is nothing to set up on pause.
     */
    public void onPause(boolean flag) {
        Log.d(TAG, "onPause " + flag);
    }
}
