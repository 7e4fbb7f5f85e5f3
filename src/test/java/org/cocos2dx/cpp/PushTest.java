/*
 * Checks push messaging. Registration needs the Play services package and a network; it sends the
 * token to the native side and stores it in the DummyAppActivity preferences. Messages received by
 * the service keep each push_id once, in arrival order, in a comma-separated list. All messages
 * share one notification slot. Tapping that notification stores the last message's id and opens
 * the game in a new task.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;

import com.google.firebase.messaging.RemoteMessage;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class PushTest extends GameTest {
    static void installPackage(String name) {
        // A bare PackageInfo is enough for code that only checks whether a package is installed;
        // IntentsTest uses this helper too.
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    private SharedPreferences gamePrefs() {
        return activity.getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
    }

    private static RemoteMessage message(String pushId) {
        // The message has data only and no notification part, so onMessageReceived handles it.
        return new RemoteMessage.Builder("sender@fcm").addData("title", "Chips!").addData("message", "Free chips")
                .addData("push_id", pushId).build();
    }

    @Test
    public void registrationSendsTheTokenToTheGameAndKeepsIt() {
        launch();
        activity.startGoogleMsgReg();
        idle();
        // Without the Play services package, registration sends nothing.
        assertEquals(Collections.emptyList(), NativeCalls.calls);

        installPackage("com.google.android.gms");
        activity.startGoogleMsgReg();
        idle();
        // The token is read back from storage, so the test does not need to know its value.
        String token = activity.getSharedPreferences("DummyAppActivity", Context.MODE_PRIVATE)
                .getString(DummyAppActivity.PROPERTY_REG_ID, "");
        assertEquals(Arrays.asList("DummyAppActivity.nativeSendGoogleMsgRegid2Server(" + token + ")"), NativeCalls.calls);

        // The same token every time; without a network, nothing is sent.
        activity.startGoogleMsgReg();
        idle();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        activity.startGoogleMsgReg();
        idle();
        // Two equal calls are expected: one from the first registration and one from the repeat.
        // The offline attempt adds none.
        assertEquals(Arrays.asList(NativeCalls.calls.get(0), NativeCalls.calls.get(0)), NativeCalls.calls);
    }

    @Test
    public void pushMessagePostsOneNotificationAndKeepsItsIdOnce() {
        launch();
        MFirebaseMessagingService service = Robolectric.buildService(MFirebaseMessagingService.class).create().get();
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        service.onMessageReceived(message("p1"));
        // A repeated push_id is stored only once.
        service.onMessageReceived(message("p1"));
        service.onMessageReceived(message("p2"));
        // A message with no title or text still has its id kept. The notification text checked
        // below shows that this message did not replace the one from p2.
        service.onMessageReceived(new RemoteMessage.Builder("sender@fcm").addData("push_id", "p3").build());
        assertEquals("p1,p2,p3", gamePrefs().getString("push_ids", ""));
        // Every notification uses NOTIFICATION_ID, so later ones replace earlier ones and only one
        // remains.
        assertEquals(1, shadowOf(manager).size());
        Notification notification = shadowOf(manager).getNotification(MFirebaseMessagingService.NOTIFICATION_ID);
        assertEquals("Chips!", notification.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("Free chips", notification.extras.getString(Notification.EXTRA_TEXT));

        // A new token updates both the static field and the stored registration id.
        service.onNewToken("token-2");
        assertEquals("token-2", MFirebaseMessagingService.Token);
        assertEquals("token-2", activity.getSharedPreferences("DummyAppActivity", Context.MODE_PRIVATE)
                .getString(DummyAppActivity.PROPERTY_REG_ID, ""));
    }

    @Test
    public void notificationClickKeepsItsIdAndOpensTheGame() throws Exception {
        launch();
        MFirebaseMessagingService service = Robolectric.buildService(MFirebaseMessagingService.class).create().get();
        service.onMessageReceived(message("p8"));
        service.onMessageReceived(message("p9"));
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        // Cleared so that the intent checked below is the one the tap starts.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        assertNull(gamePrefs().getString("push_click_id", null));

        // Sending the content intent stands in for the user's tap.
        shadowOf(manager).getNotification(MFirebaseMessagingService.NOTIFICATION_ID).contentIntent.send();
        idle();
        // p9 replaced p8 under the same id, so the tap records the last message's push_id.
        assertEquals("p9", gamePrefs().getString("push_click_id", null));
        Intent opened = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DummyAppActivity.class.getName(), opened.getComponent().getClassName());
        // Android requires FLAG_ACTIVITY_NEW_TASK when an activity is started from outside an
        // activity, as the game is here.
        assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK, opened.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK);
    }
}
