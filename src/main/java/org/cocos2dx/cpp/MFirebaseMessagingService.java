/*
 * Turns Firebase Cloud Messaging data messages into one on-screen notification and records their
 * push ids. onMessageReceived reads title, message, imgid and push_id from the data map. It passes
 * them to sendNotification, and passes push_id to savaPushId, which appends it to a
 * comma-separated list in shared preferences. onNewToken hands refreshed tokens through
 * sendRegistrationToServer to the activity registered with setAppActivity. Tapping the
 * notification sends a broadcast with the same values to NotificationClickReceiver.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import com.dummy.poker.R;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Map;

public class MFirebaseMessagingService extends FirebaseMessagingService {
    
    private static final String TAG = "FCMService";
    /**
     * Static, so the activity registered once through setAppActivity is reachable from any service
     * instance the system creates. Until that call it is null, and tokens are then kept only in
     * Token.
     */
    private static DummyAppActivity mContent;

    public static void setAppActivity(DummyAppActivity activity) {
        mContent = activity;
    }

    private NotificationManager mNotificationManager;

    /**
     * Holds the first token this process sees. sendRegistrationToServer writes it only while it is
     * still null, so later tokens reach the activity but do not replace this value.
     */
    public static String Token;
    /**
     * Every notification posted here uses this one id, so a new push replaces the previous
     * notification instead of stacking beside it.
     */
    public static int NOTIFICATION_ID = 10086;
    NotificationCompat.Builder builder;

    /**
     * Compared with the imgid data field. "999" is also the default when a message has no imgid,
     * and below Android 8.0 it selects the big-text layout.
     */
    static final String BG_IMG = "999";
    static final String BG_IMG_1000 = "1000";
    static final String BG_IMG_1001 = "1001";
    static final String BG_IMG_1002 = "1002";
    static final String BG_IMG_1003 = "1003";

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(DummyAppActivity.isDebug()){
            Log.d(TAG, "RemoteMessage "
                            + "getFrom: " + remoteMessage.getFrom()
                            + "\ngetData:" + remoteMessage.getData()
                            + "\ngetCollapseKey:" + remoteMessage.getCollapseKey()
                            + "\ngetMessageId:" + remoteMessage.getMessageId()
                            + "\ngetMessageType:" + remoteMessage.getMessageType()
                            + "\ngetSentTime:" + remoteMessage.getSentTime()
                            + "\ngetTo:" + remoteMessage.getTo()
                            + "\ngetTtl:" + remoteMessage.getTtl()
            );

            if(remoteMessage.getNotification() != null){
                Log.d(TAG, "RemoteMessage getNotification-" + "getBody:" + remoteMessage.getNotification().getBody()
                                + "\ngetNotification-" + "getBodyLocalizationArgs:" + remoteMessage.getNotification().getBodyLocalizationArgs()
                                + "\ngetNotification-" + "getBodyLocalizationKey:" + remoteMessage.getNotification().getBodyLocalizationKey()
                                + "\ngetNotification-" + "getClickAction:" + remoteMessage.getNotification().getClickAction()
                                + "\ngetNotification-" + "getColor:" + remoteMessage.getNotification().getColor()
                                + "\ngetNotification-" + "getIcon:" + remoteMessage.getNotification().getIcon()
                                + "\ngetNotification-" + "getLink:" + remoteMessage.getNotification().getLink()
                                + "\ngetNotification-" + "getSound:" + remoteMessage.getNotification().getSound()
                                + "\ngetNotification-" + "getTag:" + remoteMessage.getNotification().getTag()
                                + "\ngetNotification-" + "getTitle:" + remoteMessage.getNotification().getTitle()
                                + "\ngetNotification-" + "getTitleLocalizationArgs:" + remoteMessage.getNotification().getTitleLocalizationArgs()
                                + "\ngetNotification-" + "getTitleLocalizationKey:" + remoteMessage.getNotification().getTitleLocalizationKey()
                );

            }
        }


        Map<String, String> data = remoteMessage.getData();
        // A message without a data payload produces no notification and saves no id.
        if (data.size() > 0) {
            Log.d(TAG, "Message data payload: " + data);
            String title = data.get("title");
            String content = data.get("message");
            String notiImg = data.get("imgid");
            String push_id = data.get("push_id");
            // Both title and message are needed before anything is shown. A missing imgid falls
            // back to BG_IMG, so sendNotification never compares a null id.
            if (title != null && content != null) {
                sendNotification(title, content, (notiImg == null) ? BG_IMG : notiImg, push_id);
            }
            // The id is saved even when the notification was skipped for lack of a title or
            // message.
            if (push_id != null) {
                savaPushId(push_id);
            }
        }

        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }

    }

    @Override
    public void onNewToken(String s) {
        Log.e(TAG, "new Token: " + s);
        sendRegistrationToServer(s);
    }

    private void sendRegistrationToServer(String token) {
        // Only the first token is kept here. If no activity has been registered yet, the method
        // stops after this assignment.
        if (Token == null) {
            Token = token;
        }
        if (mContent == null) {
            return;
        }

        Log.i(TAG, "sendRegistrationToServer: " + token);
        mContent.storeRegistrationId(token);
    }

    public MFirebaseMessagingService() {

    }

    /**
     * Per-instance state for the one-minute duplicate check in savaPushId; zero means nothing has
     * been saved yet.
     */
    private long lastSavaTimeSecond = 0;
    private String lastSavaPushId = "";

    // Appends the push id to the stored list, skipping the same id repeated within a minute
    private void savaPushId(String push_id) {
        Long now = System.currentTimeMillis() / 1000;
        // Example: id "a" saved at second 100 is ignored at second 130. The timestamp then moves
        // to 130, so a third "a" at second 185 is ignored too, because the window slides with each
        // repeat. A different id, or a gap of 60 seconds or more, falls through and is saved.
        if (lastSavaTimeSecond != 0 && (now - lastSavaTimeSecond) < 60 && lastSavaPushId.equals(push_id)) {
            lastSavaTimeSecond = now;
            return;
        }
        lastSavaPushId = push_id;
        lastSavaTimeSecond = now;
        // The whole list is read and rewritten: stored "a" plus new "b" becomes "a,b". An empty
        // store gets just the id, with no leading comma.
        SharedPreferences sharedPref = getSharedPreferences("Cocos2dxPrefsFile", Context.MODE_PRIVATE);
        String clickedPushid = sharedPref.getString("push_ids", "");
        SharedPreferences.Editor editor = sharedPref.edit();
        if (clickedPushid.length() > 0) {
            clickedPushid = clickedPushid + "," + push_id;
            editor.putString("push_ids", clickedPushid);
        } else {
            editor.putString("push_ids", push_id);
        }
        editor.commit();
    }

    private void sendNotification(String title, String content, String imgid, String push_id) {
        Log.i(TAG, "sendNotification: " + title + " " + content + " " + imgid);
        try {
            mNotificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // A tap goes to a broadcast receiver rather than straight to an activity, carrying the
            // message fields as extras.
            Intent pushIntent = new Intent(this, NotificationClickReceiver.class);
            pushIntent.putExtra("title", title);
            pushIntent.putExtra("message", content);
            pushIntent.putExtra("imgid", imgid);
            pushIntent.putExtra("push_id", push_id);
            PendingIntent mPendingIntent;
            // From Android 12 on, a PendingIntent must state its mutability. Request code 0 with
            // FLAG_UPDATE_CURRENT reuses one PendingIntent, and each push overwrites its extras,
            // which fits the single notification id.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                mPendingIntent = PendingIntent.getBroadcast(this, 0,
                        pushIntent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            }else{
                mPendingIntent = PendingIntent.getBroadcast(this, 0,
                        pushIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }

            // Android 8.0 and later need a channel. Creating "channel_1" again leaves an existing
            // channel's importance unchanged. On these versions imgid is ignored and the plain
            // layout is always used.
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O){
                int importance = NotificationManager.IMPORTANCE_LOW;
                String channelId = "channel_1";
                NotificationChannel notificationChannel = new NotificationChannel(channelId,"gcm",importance);
                mNotificationManager.createNotificationChannel(notificationChannel);//创建通知渠道


                Notification notification = new Notification.Builder(this,channelId)
                        .setSmallIcon(R.drawable.ic_stat_gcm)//设置通知图标
                        .setLargeIcon(BitmapFactory
                                .decodeResource(this.getResources(), R.drawable.icon))//设置应用图标（大图标）
                        .setContentTitle(title)//设置通知标题
                        .setContentText(content)//设置通知内容
                        .setAutoCancel(true)//设置点击后自动清除通知，默认false
                        .setContentIntent(mPendingIntent)//设置跳转页面
                        .build();
                mNotificationManager.cancel(NOTIFICATION_ID);
                mNotificationManager.notify(NOTIFICATION_ID, notification);
            }else if (imgid.equals(BG_IMG)) {

                // Below Android 8.0, the default image id gets an expandable big-text notification
                // with the default sound, vibration and lights.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(MFirebaseMessagingService.this)
                        .setSmallIcon(R.drawable.ic_stat_gcm)//设置通知图标
                        .setLargeIcon(BitmapFactory
                                .decodeResource(getResources(), R.drawable.icon))//设置应用图标（大图标）
                        .setContentTitle(title)//设置通知标题
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(content))
                        .setContentText(content)//设置通知内容
                        .setAutoCancel(true)//设置点击后自动清除通知，默认false
                        .setDefaults(Notification.DEFAULT_ALL);//设置通知方式
                builder.setContentIntent(mPendingIntent);

                mNotificationManager.cancel(NOTIFICATION_ID);
                mNotificationManager.notify(NOTIFICATION_ID, builder.build());
            } else {
                // Any other image id builds a custom layout with title, content, the current time
                // and a background image.
                NotificationCompat.Builder builder = new NotificationCompat.Builder(MFirebaseMessagingService.this);
                builder.setSmallIcon(R.drawable.ic_stat_gcm);
                builder.setAutoCancel(true);//设置点击后自动清除通知，默认false
                builder.setContentIntent(mPendingIntent);

                RemoteViews mRemoteViews = new RemoteViews(getPackageName(), R.layout.view_notification_type);
                mRemoteViews.setTextViewText(R.id.title_tv, title);
                mRemoteViews.setTextViewText(R.id.content_tv, content);
                String format;
                // The 12/24-hour system setting picks the format, and an unset value counts as
                // 12-hour. At 14:05 this gives "14:05" in 24-hour mode, otherwise an AM/PM marker
                // followed by "02:05".
                boolean is24 = "24".equals(android.provider.Settings.System.getString(
                        this.getBaseContext().getContentResolver(),
                        android.provider.Settings.System.TIME_12_24
                ));
                if (is24) {
                    format = new SimpleDateFormat("HH:mm")
                            .format(new Date());
                } else {
                    format = new SimpleDateFormat("a hh:mm")
                            .format(new Date());
                }

                mRemoteViews.setTextViewText(R.id.time_tv, format);
                // "1000", "1001" and "1002" each get their own background. Every other value,
                // "1003" or unknown, gets the 1003 background.
                if (imgid.equals(BG_IMG_1000)) {
                    mRemoteViews.setImageViewResource(R.id.img_bg, R.drawable.onesignal_bgimage_1000);
                    mRemoteViews.setTextColor(R.id.content_tv, Color.parseColor("#FDFF42"));
                } else if (imgid.equals(BG_IMG_1001)) {
                    mRemoteViews.setImageViewResource(R.id.img_bg, R.drawable.onesignal_bgimage_1001);
                    mRemoteViews.setTextColor(R.id.content_tv, Color.parseColor("#FDFF42"));
                } else if (imgid.equals(BG_IMG_1002)) {
                    mRemoteViews.setImageViewResource(R.id.img_bg, R.drawable.onesignal_bgimage_1002);
                    mRemoteViews.setTextColor(R.id.content_tv, Color.parseColor("#F9FF52"));
                } else {
                    mRemoteViews.setImageViewResource(R.id.img_bg, R.drawable.onesignal_bgimage_1003);
                    mRemoteViews.setTextColor(R.id.content_tv, Color.parseColor("#FFED53"));
                }

                builder.setContent(mRemoteViews);
                builder.setContentIntent(mPendingIntent);


                mNotificationManager.cancel(NOTIFICATION_ID);
                mNotificationManager.notify(NOTIFICATION_ID, builder.build());
            }
        }catch(Exception e){
            // A failure while building or posting is only logged, so that one notification is
            // dropped but the service keeps running.
            Log.e(TAG, e.toString());
        }
    }
}
