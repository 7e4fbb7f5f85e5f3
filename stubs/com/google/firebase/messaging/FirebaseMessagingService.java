/*
 * Stand-in for Firebase Cloud Messaging's service (not served here): a plain Service to which the
 * sender delivers a message (built with RemoteMessage.Builder) or a new token.
 */
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    public void onNewToken(String token) {
    }
}
