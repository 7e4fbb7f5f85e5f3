/*
 * Plain stand-in for the plug-in layer's Facebook plug-in (Facebook's SDK is not part of this
 * project): it signs nobody in and takes no activity result.
 */
package org.cocos2dx.plugin;

import android.app.Activity;

public class FacebookWrapper {
    private static final PluginListener sProxy = new PluginListener() {
    };

    public static void onCreate(Activity activity) {
    }

    public static void onResume(Activity activity) {
    }

    public static PluginListener getProxy() {
        return sProxy;
    }
}
