/*
 * Handles taps on push notifications. It stores the tapped push id under "push_click_id" in the
 * same preferences file that holds received ids, then opens DummyAppActivity.
 */
package org.cocos2dx.cpp;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

public class NotificationClickReceiver extends BroadcastReceiver {

    final String TAG = getClass().getSimpleName();

	/**
	*	Receives the click.
	*/
	@Override
	public void onReceive(Context context, Intent intent) {
		Bundle extras = intent.getExtras();
		if(extras != null && !extras.isEmpty()){
			String push_id = extras.getString("push_id");
			Log.d(TAG, "onReceive click notification push_id : " + push_id);
			if(push_id != null) {
				SharedPreferences sharedPref = context.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = sharedPref.edit();
				editor.putString("push_click_id", push_id);
				editor.commit();
			}
		}
		// Open the app
		Intent newIntent = new Intent(context, DummyAppActivity.class);
		// Starting an activity from a receiver's context needs FLAG_ACTIVITY_NEW_TASK. The app
		// opens even when the intent has no extras.
		newIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(newIntent);
	}

}
