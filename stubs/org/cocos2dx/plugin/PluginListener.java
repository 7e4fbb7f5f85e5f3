/*
 * Stand-in for the cocos2d-x plug-in layer (plugin-x): what a plug-in hears of the activity.
 */
package org.cocos2dx.plugin;

import android.content.Intent;

public interface PluginListener {
    default void onResume() {
    }

    default void onPause() {
    }

    default boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }
}
