/*
 * Runs the cocos2d-x game activity and connects native game code to Android services. Native code
 * calls the public and static methods here, and results flow back through the static native
 * callbacks. onCreate sets everything up once: a fading startup logo, a like view, Firebase and ad
 * helpers, a web-view cache interceptor, a screenshot listener, and receivers for battery level
 * and SMS send results, which onDestroy unregisters. Lifecycle callbacks forward to the plugin
 * wrappers and toggle the screenshot listener and the foreground flag. Invite links arrive through
 * the launch or new intent and are kept in fields that native code reads and may clear, while
 * small text values persist in public Downloads through MediaStore on Android Q and up and through
 * plain files below it.
 */
package org.cocos2dx.cpp;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.telephony.SmsManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ImageView;

import com.dummy.poker.R;
import com.facebook.share.widget.LikeView;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.topfun.tool.LocalNotification;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.atomic.AtomicInteger;

import org.cocos2dx.lib.AndroidBug5497Workaround;
import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.cocos2dx.plugin.FacebookWrapper;
import org.cocos2dx.plugin.PluginWrapper;

import ren.yale.android.cachewebviewlib.ResourceInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptor;
import ren.yale.android.cachewebviewlib.WebViewCacheInterceptorInst;
import ren.yale.android.cachewebviewlib.config.CacheExtensionConfig;

public class DummyAppActivity extends Cocos2dxActivity {
    /**
     * Static handle to the most recently created instance, set in onCreate. Static entry points
     * such as hideSystemUI reach the activity through it and return early while it is still null.
     */
    public static DummyAppActivity mContent = null;

    private final String TAG = this.getClass().getSimpleName();
    public final static String EXTRA_MESSAGE = "message";

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy, so they live
     * exactly as long as the activity.
     */
    private BroadcastReceiver mBatteryInfoReceiver = null;
    private BroadcastReceiver mSmsSentReceiver = null;
    /**
     * Last battery percentage computed by the battery receiver; it stays 0 until the first
     * broadcast arrives.
     */
    private int currentBattery = 0;
    Context context;

    private BroadcastReceiver mGcntest = null;
    private ImageView mLogoView = null;
    /**
     * Built once in onCreate. It is null when construction failed or when a later like-button call
     * threw, and every like-button method then does nothing.
     */
    private LikeView mLikeView = null;
    private AudioManager mAudioManager;
    private WebView m_webView;
    /**
     * Logo opacity on a 0 to 255 scale. The fade thread writes it in updatelogoAlpha and the
     * main-thread handler reads it, and it only ever decreases.
     */
    int logo_alpha = 255;
    /**
     * Stays true while the fade runs. updatelogoAlpha clears it at alpha 0, which ends the fade
     * loop and tells the handler to remove the logo view.
     */
    boolean isRunning = true;

    /**
     * Created in onCreate on the main thread, so its messages are handled there. The fade thread
     * posts to it because views may only be changed on that thread.
     */
    Handler mHandler;

    // Screenshot
    private ScreenShotListenManager screenManager = null;


    //注册相关变量
    String regid;
    /**
     * Preference key under which the push token is stored; storeRegistrationId writes it and
     * getRegistrationId reads it back.
     */
    public static final String PROPERTY_REG_ID = "66629015632";
    /**
     * Preference key for the versionCode saved next to the token, used to discard a token that a
     * different build stored.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    String SENDER_ID = "YOUR_GCM_SENDER_ID";
    AtomicInteger msgId = new AtomicInteger();

    /**
     * Invite data parsed from a join link by checkGetUrlScheme. An empty string means no pending
     * invite, and the getters turn a stored null into "".
     */
    private String m_inviteFriendId = "";
    private String m_inviteTeamId = "";
    private String m_inviteExpire = "";

    /**
     * Static, so it survives the activity being recreated within the same process, and the logo is
     * added only on the first onCreate of a process.
     */
    private static boolean m_isFirstStartUp = true;


    private static final int READ_REQUEST_CODE = 42;
    private static String READ_REQUEST_CODE_STR = "";

    @Override
    protected void onLoadNativeLibraries() {
        super.onLoadNativeLibraries();
    }

    /**
     * Created once in onCreate on the frame layout that the base activity provides.
     */
    private Cocos2dxWebViewHelper mWebViewHelper = null;
    //-------------------------------------------------------------------------------------------------------------------

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must run first, because it builds mFrameLayout and the GL view that later steps add to
        // and read from.
        super.onCreate(savedInstanceState);


        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideNavigationBar();

        // The logo fills the frame with CENTER_CROP and covers the game view until
        // onCloseLogoActivity fades it out.
        if (m_isFirstStartUp == true) {
            mLogoView = new ImageView(this);
            mLogoView.setImageResource(R.drawable.topofun);
            mLogoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            mFrameLayout.addView(mLogoView);
            m_isFirstStartUp = false;
        }

        // Kept for onKeyDown, which sets the music stream volume directly.
        mAudioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

        context = getApplicationContext();

        //在本类中保存本对象的引用
        mContent = this;

        // getInstance is called here so these singletons are obtained before onResume and
        // onRequestPermissionsResult forward to them.
        LocalNotification.getInstance();

        PermissionsHelper.getInstance();

        // Each message applies the current logo_alpha, using setAlpha up to API 16 and
        // setImageAlpha above it. Once isRunning is false, the first message handled removes the
        // view and nulls mLogoView, so later queued messages find null and do nothing.
        mHandler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                try {
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.JELLY_BEAN) {
                        if (null != mLogoView) {
                            Log.d(TAG, "updatelogoAlpha " + logo_alpha);
                            mLogoView.setAlpha(logo_alpha);
                            mLogoView.invalidate();
                        }
                    } else {
                        if (null != mLogoView) {
                            Log.d(TAG, "updatelogoAlpha " + logo_alpha);
                            mLogoView.setImageAlpha(logo_alpha);
                            mLogoView.invalidate();
                        }
                    }

                    if (! isRunning) {
                        Log.d(TAG, "updatelogoAlpha " + "remove logo come here");
                        mFrameLayout.removeView(mLogoView);
                        mLogoView = null;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };
        // The like view is built once per instance. If construction throws, the field stays null
        // and every like-button method below does nothing.
        if (null == mLikeView) {
            try {
                mLikeView = new LikeView(this);
                Log.d(TAG, "appActivity mLikeView = " + mLikeView.toString());
                mLikeView.setObjectIdAndType(
                        "https://www.facebook.com/examplegamepage",
                        LikeView.ObjectType.PAGE);
                mLikeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
            } catch (Exception e) {
                e.printStackTrace();
                Log.d(TAG, e.toString());
                mLikeView = null;
            }
        }

        // dynamic_link
        FirebaseHelper.getInstance().init(this);
        // messageservice
        MFirebaseMessagingService.setAppActivity(this);

        // ad正式版
        GoogleRewardedAdHelper.getInstance().init(this, GOOGLE_REWARDED_VIDEO_AD_APP_ID, GOOGLE_REWARDED_VIDEO_AD_UNIT_ID);

        // Page ad正式版
        GooglePageAdHelper.getInstance().init(this, GOOGLE_REWARDED_VIDEO_AD_APP_ID, GOOGLE_REWARDED_VIDEO_AD_UNIT_ID);

        GoogleInterstitialAdHelper.getInstance().init(this);

        // Handles an invite link that launched the activity. Passing isStartup true keeps native
        // code from being notified before its UI exists, so native code must later pull the values
        // with getInviteFriendId and the other getters.
        checkGetUrlScheme(getIntent(), true);


        if (mWebViewHelper == null) {
            mWebViewHelper = new Cocos2dxWebViewHelper(mFrameLayout);
        }

        AndroidBug5497Workaround.assistActivity(this);

        // 截图listener
        screenManager = ScreenShotListenManager.newInstance(this);
        // Listening is also restarted in onResume and stopped in onPause. Shots reach native code
        // only through the listener that listenerScreenShot installs.
        screenManager.startListen();

        // Saves the GL view's system UI flags as they are at startup, so hideSystemUI with a value
        // other than 1 can restore exactly these flags.
        mNormalScreenValue = Cocos2dxGLSurfaceView.getInstance().getSystemUiVisibility();

        initCacheWebView();

        // The battery level, kept in percent, and the result of each sent SMS part reach native
        // code while the activity lives.
        mBatteryInfoReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Converts the raw level to a percentage with integer division: level 45 on scale
                // 50 gives 45*100/50 = 90. A missing scale defaults to 100 and a missing level to
                // 0.
                currentBattery = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0) * 100
                        / intent.getIntExtra(BatteryManager.EXTRA_SCALE, 100);
                nativeOnBatteryChanged(currentBattery);
            }
        };
        // The battery-changed broadcast is sticky, so the receiver gets the current level soon
        // after it is registered instead of waiting for the next change.
        registerReceiver(mBatteryInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        mSmsSentReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Passes on the result code the system attached to the SENT_SMS_ACTION broadcast,
                // once for each message part, for example RESULT_OK for a part that was sent.
                sendSMSResultCallback(getResultCode());
            }
        };
        // From API 33 the receiver is registered as not exported, so only broadcasts sent on this
        // app's behalf, such as its own send PendingIntent, reach it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
            registerReceiver(mSmsSentReceiver, new IntentFilter("SENT_SMS_ACTION"), Context.RECEIVER_NOT_EXPORTED);
        else
            registerReceiver(mSmsSentReceiver, new IntentFilter("SENT_SMS_ACTION"));
    }

    /**
     * Configures the process-wide WebViewCacheInterceptorInst singleton. It sets up a static cache
     * and a dynamic cache under the app cache directory, a size cap of 1024*1024*100 = 104,857,600
     * bytes, and 20-second connect and read timeouts.
     */
    private void initCacheWebView() {

        WebViewCacheInterceptor.Builder builder = new WebViewCacheInterceptor
                .Builder(getApplicationContext());
        builder.setCachePath(new File(getApplicationContext().getCacheDir(), "cache_qq97wv"))
                .setDynamicCachePath(new File(getApplicationContext().getCacheDir(), "dynamic_qq97wv_cache"))
                .setCacheSize(1024 * 1024 * 100)
                .setConnectTimeoutSecond(20)
                .setReadTimeoutSecond(20);
        // html is removed from the global list of cacheable extensions, and json and mp3 are added
        // through this config.
        CacheExtensionConfig.removeGlobalExtension("html");
        CacheExtensionConfig cacheExtensionConfig = new CacheExtensionConfig();
        cacheExtensionConfig.addExtension("json")
                .addExtension("mp3");
        builder.setCacheExtensionConfig(cacheExtensionConfig);
        builder.setDebug(true);
        // Returns true for every URL, so no request is excluded by URL and only the extension
        // config decides what is cached.
        builder.setResourceInterceptor(new ResourceInterceptor() {
            @Override
            public boolean interceptor(String url) {
                return true;
            }
        });
        WebViewCacheInterceptorInst.getInstance().init(builder);

    }


    @Override
    public void onResume() {
        super.onResume();
        // isBackground is true while the activity is resumed and false after onPause or onDestroy.
        // The screenshot listener forwards shots only while it is true.
        isBackground = true;


        // All forwards share one try, so an exception from an earlier call skips the later ones,
        // including restarting the screenshot listener.
        try {
            PluginWrapper.onResume();
            FacebookWrapper.onResume(this);
            LocalNotification.getInstance().onResume(false);
            GoogleRewardedAdHelper.getInstance().resume();

            screenManager.startListen();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    @Override
    public void onPause() {
        super.onPause();
        isBackground = false;


        // Stops the screenshot listener that onResume started. As in onResume, one throwing call
        // skips the calls after it.
        try {
            PluginWrapper.onPause();
            LocalNotification.getInstance().onPause(false);
            GoogleRewardedAdHelper.getInstance().pause();
            screenManager.stopListen();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    // call from message
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A link delivered to the running activity notifies native code at once, because the game
        // UI is already up.
        checkGetUrlScheme(intent, false);
    }


    @Override
    public Cocos2dxGLSurfaceView onCreateView() {
        Cocos2dxGLSurfaceView view = new Cocos2dxGLSurfaceView(this);

        try {

            // Requests RGB565 colour with no alpha channel, a 16-bit depth buffer and an 8-bit
            // stencil buffer.
            view.setEGLConfigChooser(5, 6, 5, 0, 16, 8);

            // The plugin and Facebook wrappers are set up here, while super.onCreate builds the
            // view, so they are ready before the rest of onCreate runs.
            PluginWrapper.init(this);
            PluginWrapper.setGLSurfaceView(view);
            FacebookWrapper.onCreate(this);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return view;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            Log.d("ANDROID_Q", "onActivityResult  android requestCode =  " + requestCode + "  resultCode =   " + resultCode);
            // Every result goes to the Facebook proxy first and then to PluginWrapper. The base
            // class only sees results that no plugin claimed.
            FacebookWrapper.getProxy().onActivityResult(requestCode, resultCode, intent);

            // 插件未处理时交给父类
            if (!PluginWrapper.onActivityResult(requestCode, resultCode, intent)) {
                super.onActivityResult(requestCode, resultCode, intent);
            }

            // 相册选择
            if (requestCode == 1001) {
                if (resultCode != RESULT_OK) {
                    albumSelectionCallback("-1", intent.getExtras().getInt("type"));
                    Log.e(TAG, "onActivityResult resultCode err");
                    return;
                }
                String imgurl = intent.getExtras().getString("imageUrl");
                Log.d(TAG, "onActivityResult imgurl" + imgurl.toString());
                albumSelectionCallback(imgurl, intent.getExtras().getInt("type"));
                Log.d(TAG, "onActivityResult");
            }

        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }


    //-------------------------------------------------------------------------------------------------------------------

    // ad研发测试
    private final static String GOOGLE_REWARDED_VIDEO_AD_APP_ID_TEST = "ca-app-pub-3940256099942544~3347511713";
    private final static String GOOGLE_REWARDED_VIDEO_AD_UNIT_ID_TEST = "ca-app-pub-3940256099942544/5224354917";

    // ad正式版
    private final static String GOOGLE_REWARDED_VIDEO_AD_APP_ID= "YOUR_ADMOB_APP_ID";
    private final static String GOOGLE_REWARDED_VIDEO_AD_UNIT_ID = "YOUR_ADMOB_AD_UNIT_ID";

    private final static String FACEBOOK_REWARDED_VIDEO_AD_PLACEMENT_ID = "YOUR_FACEBOOK_PLACEMENT_ID";
    /**
     * Fixed at false, so callers always take the non-debug path.
     */
    public static boolean isDebug() {
        return false;
    }
    //-------------------------------------------------------------------------------------------------------------------
    static public String getApkNameInfo()
    {
        return "";
    }
    //-------------------------------------------------------------------------------------------------------------------
    static public String getGoogleAdId()
    {
        // Returns the production rewarded-video unit id, the same constant passed to both ad
        // helpers in onCreate.
        return GOOGLE_REWARDED_VIDEO_AD_UNIT_ID;
    }



    //-------------------------------------------------------------------------------------------------------------------
    public void startAlbumSelection(int type) {
        try {
            Log.d(TAG, "startAlbumSelection");
            Intent intent = new Intent(this, AlbumActivity.class);
            intent.putExtra("type", type);
            this.startActivityForResult(intent, 1001);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }
    public static native void albumSelectionCallback(String imgurl, int type);

    //-------------------------------------------------------------------------------------------------------------------
    public void openFaceBookApp(String fans_url, String fans_id) {
        Log.d(TAG, "openFaceBookApp fans_url is-->" + fans_url
                + "and fans_id is->" + fans_id);
        if (!fans_id.isEmpty()) {
            try {
                PackageManager packageManager = this.getPackageManager();
                packageManager.getPackageInfo("com.facebook.katana", 0);
                Uri uri = Uri.parse("fb://page/" + fans_id);
                Log.d(TAG, "uri is->" + uri.toString());
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            } catch (Exception e) {
                Log.e(TAG, e.toString());
                try {
                    Uri uri = Uri.parse(fans_url);
                    startActivity(new Intent(Intent.ACTION_VIEW, uri));
                } catch (Exception e2) {
                    Log.e(TAG, e2.toString());
                }
            }
        } else if (!fans_url.isEmpty()) {
            Uri uri = Uri.parse(fans_url);
            startActivity(new Intent(Intent.ACTION_VIEW, uri));
        }
    }

    //-------------------------------------------------------------------------------------------------------------------
    public static native void sendSMSResultCallback(int resultcode);
    /**
     * Splits the text into SMS-sized parts with divideMessage and sends each part with the same
     * sent and delivery PendingIntents. The outcome of each part comes back through
     * mSmsSentReceiver and sendSMSResultCallback.
     */
    public void sendSMS(String phoneNumber, String message) {
        try {
            Log.d(TAG, "sendSMS");
            SmsManager sms = SmsManager.getDefault();
            Intent sentIntent = new Intent("SENT_SMS_ACTION");
            final PendingIntent sentPI;
            // From API 31 a PendingIntent must declare its mutability, so FLAG_IMMUTABLE is passed
            // there and older versions pass 0.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, PendingIntent.FLAG_IMMUTABLE);
            else
                sentPI = PendingIntent.getBroadcast(this, 0, sentIntent, 0);

            Intent deliveryIntent = new Intent("DELIVERED_SMS_ACTION");
            final PendingIntent deliveredPI;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S)
                deliveredPI = PendingIntent.getBroadcast(this, 0, deliveryIntent, PendingIntent.FLAG_IMMUTABLE);
            else
                deliveredPI = PendingIntent.getBroadcast(this, 0, deliveryIntent, 0);

            ArrayList<String> divided = sms.divideMessage(message);
            for (String msg : divided) { //短信字数过长时分条发送
                sms.sendTextMessage(phoneNumber, null, msg, sentPI, deliveredPI);
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    //-------------------------------------------------------------------------------------------------------------------
    public void showWebView(String URL, String webViewURL) {
        Log.d(TAG, "showWebView");
        Log.d(TAG, "appActivity appStoreUrl" + webViewURL);

        try {
            int isExist = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(getApplicationContext());
            Log.d(TAG, "appActivity appStoreUrl " + isExist);
            if (isExist == ConnectionResult.SUCCESS && webViewURL != null && !webViewURL.equalsIgnoreCase("null")) {
                Log.d(TAG, "appStoreUrl");
                Uri webpage = Uri.parse(webViewURL);
                Intent intent = new Intent(Intent.ACTION_VIEW, webpage);
                intent.setPackage("com.android.vending");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Started from the application context rather than the activity, which is why
                // FLAG_ACTIVITY_NEW_TASK is added above.
                context.startActivity(intent);
            } else if (!URL.isEmpty()) {
                Uri uri = Uri.parse(URL);
                startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

    }

    /**
     * Opens AppWebView full screen with caching off under request code 1002. showCacheWebView
     * below differs only in passing cache as true.
     */
    public void showWebView(String URL) {
        Log.d(TAG, "showWebView2");
        Intent intent = new Intent(this, AppWebView.class);
        Log.d(TAG, "webViewUrl");
        intent.putExtra("url", URL);
        intent.putExtra("fullscreen", true);
        intent.putExtra("cache", false);
        this.startActivityForResult(intent, 1002);
    }

    public void showCacheWebView(String URL) {
        Log.d(TAG, "showWebView3");
        Intent intent = new Intent(this, AppWebView.class);
        Log.d(TAG, "webViewUrl");
        intent.putExtra("url", URL);
        intent.putExtra("fullscreen", true);
        intent.putExtra("cache", true);
        this.startActivityForResult(intent, 1002);
    }
    //-------------------------------------------------------------------------------------------------------------------
    public void createFBLikeButton(final String objId) {
        Log.d(TAG, "createFBLikeButton");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mLikeView != null) {
                        mLikeView.setObjectIdAndType(
                                objId,
                                LikeView.ObjectType.PAGE);
                        mLikeView.setAuxiliaryViewPosition(LikeView.AuxiliaryViewPosition.INLINE);
                        // The view is added once; a second call without removeFBLikeButton
                        // only updates the object id.
                        if (mLikeView.getParent() == null)
                            mFrameLayout.addView(mLikeView);
                    }
                } catch (Exception e) {
                    Log.e(TAG, " Exception : " + e.toString());
                    e.printStackTrace();
                    // A failure here nulls the view, which turns every later like-button call into
                    // a no-op for this instance.
                    mLikeView = null;
                }
            }
        });
    }

    public void removeFBLikeButton() {
        Log.d(TAG, "removeFBLikeButton");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mLikeView != null) {
                        // Only detaches the view. mLikeView stays set, so createFBLikeButton can
                        // add it again later.
                        mFrameLayout.removeView(mLikeView);
                    }
                } catch (Exception e) {
                    Log.e(TAG, " Exception : " + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    public void showFBLikeButton(final int isShow) {
        Log.d(TAG, "showFBLikeButton");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mLikeView != null) {
                        if (isShow != 0) {
                            mLikeView.setVisibility(View.VISIBLE);
                            Log.d(TAG, "show");
                        } else {
                            // INVISIBLE hides the button but keeps its layout space, unlike GONE.
                            mLikeView.setVisibility(View.INVISIBLE);
                            Log.d(TAG, "hide");
                        }

                    }
                } catch (Exception e) {
                    Log.e(TAG, " Exception : " + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    public void setFBLikeButtonPosition(int x, final int y) {
        Log.d(TAG, "setFBLikeButtonPosition");
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    if (mLikeView != null) {
                        // Positions the button by top padding only, 35 pixels less than y, so y =
                        // 100 gives 65 pixels of padding, and the button is centred horizontally.
                        mLikeView.setPadding(0, y - 35, 0, 0);
                        mLikeView.setHorizontalAlignment(LikeView.HorizontalAlignment.CENTER);
                    }
                } catch (Exception e) {
                    Log.e(TAG, " Exception : " + e.toString());
                    e.printStackTrace();
                }
            }
        });
    }

    //-------------------------------------------------------------------------------------------------------------------
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        try {
            // The volume keys step the music stream by one unit, show the system volume UI and are
            // consumed here. Every other key, and any exception, falls through to the base class.
            int cur = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur + 1, AudioManager.FLAG_SHOW_UI);
                return true;
            } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, cur - 1, AudioManager.FLAG_SHOW_UI);
                return true;
            }
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onDestroy() {
        // Unregisters the two receivers registered in onCreate. Each must have been registered
        // there, because unregisterReceiver throws for a receiver that is not registered.
        super.onDestroy();
        // 停止监听
        isBackground = false;
        screenManager.stopListen();
        unregisterReceiver(mBatteryInfoReceiver);
        unregisterReceiver(mSmsSentReceiver);
    }


    /**
     * Runs only when AppJNIHelper.checkPlayServices returns true. The token arrives
     * asynchronously, is queued to native code and is then saved with the app versionCode. The
     * final log line runs before the token arrives.
     */
    public void startGoogleMsgReg() {
        Log.d(TAG, " startGoogleMsgReg ");
        // Check device for Play Services APK.
        if (AppJNIHelper.checkPlayServices()) {
            FirebaseInstanceId.getInstance().getInstanceId()
                    .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                        @Override
                        public void onComplete(Task<InstanceIdResult> task) {
                            if (!task.isSuccessful()) {
                                Log.w(TAG, "getInstanceId failed", task.getException());
                                return;
                            }

                            // Get new Instance ID token
                            String token = task.getResult().getToken();
                            sendRegistrationIdToBackend(token);

                            storeRegistrationId(token);
                            Log.d(TAG, "FirebaseInstanceId getInstanceId : " + token);
                        }
                    });
        } else {
            Log.i(TAG, "No valid Google Play Services APK found.");
        }
        Log.d(TAG, " start to send intent ");
    }


    /**
     * Saves the token and the current versionCode with commit, which writes synchronously.
     * getAppVersion can throw a RuntimeException before the editor is opened; the catch logs it
     * and nothing is saved.
     */
    public void storeRegistrationId(String regid) {
        try {
            final SharedPreferences prefs = getGcmPreferences(this);
            int appVersion = getAppVersion(this);
            Log.i(TAG, "Saving regId on app version " + appVersion);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putString(PROPERTY_REG_ID, regid);
            editor.putInt(PROPERTY_APP_VERSION, appVersion);
            editor.commit();
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }


    /**
     * Returns "" when no token is stored or when the token was stored under a different
     * versionCode. The Integer.MIN_VALUE default makes a token saved without a version count as a
     * mismatch.
     */
    private String getRegistrationId() {
        try {
            Log.d(TAG, "getRegistrationId");
            String registrationId = "";
            final SharedPreferences prefs = getGcmPreferences(this);
            registrationId = prefs.getString(PROPERTY_REG_ID, "");
            if (registrationId.isEmpty()) {
                Log.i(TAG, "Registration not found.");
                return "";
            }

            Log.d(TAG, "id stored " + registrationId);

            int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION, Integer.MIN_VALUE);
            int currentVersion = getAppVersion(this);
            if (registeredVersion != currentVersion) {
                Log.i(TAG, "App version changed.");
                return "";
            }

            return registrationId;
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }

        return "";
    }

    /**
     * Reads the versionCode of this package and turns a missing package into an unchecked
     * RuntimeException.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    /**
     * Uses this activity's private preferences file, named after the simple class name.
     */
    private SharedPreferences getGcmPreferences(Context context) {
        return getSharedPreferences(DummyAppActivity.class.getSimpleName(), Context.MODE_PRIVATE);
    }

    /**
     * Null tokens are dropped. The Runnable captures regid, which is allowed because the parameter
     * is never reassigned.
     */
    public void sendRegistrationIdToBackend(String regid) {
        if (null == regid)
            return;

        try {
            runOnGLThread(new Runnable()    // regid有效才排队调用cocos2d-x主线程中的方法
            {
                @Override
                public void run()
                {
                    nativeSendGoogleMsgRegid2Server(regid);
                }
            });
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    public static native void nativeSendGoogleMsgRegid2Server(String regid);

    /**
     * Starts a background thread that calls updatelogoAlpha every 10 ms until the fade ends or the
     * logo is gone. If no logo was added, as on a later onCreate in the same process, the loop
     * ends at once because mLogoView is null.
     */
    public void onCloseLogoActivity() {
        Log.d(TAG, "onGameLoadComplete");
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Log.d(TAG, "remove logo");

                    while (isRunning && mLogoView != null) {
                        try {
                            Thread.sleep(10);
                            Log.d(TAG, " updatelogoAlpha ");
                            updatelogoAlpha();
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }

                }
            }).start();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns the pending friend id, or "" when there is none. Passing isClear true consumes it,
     * so later calls return "" until another join link arrives.
     */
    public String getInviteFriendId(boolean isClear) {
        Log.d(TAG, "getFriendRoomId() " + m_inviteFriendId);
        String id = m_inviteFriendId;
        if (isClear)
            m_inviteFriendId = "";

        if (null == id)
            id = "";
        Log.d(TAG, "getFriendRoomId() return " + id);
        return id;
    }

    /**
     * Same contract as getInviteFriendId, but for the team id, which is stored as null when the
     * link had no team_id.
     */
    public String getInviteTeamId(boolean isClear) {
        Log.d(TAG, "getInviteTeamId() " + m_inviteTeamId);
        String id = m_inviteTeamId;
        if (isClear)
            m_inviteTeamId = "";
        if (null == id)
            id = "";
        Log.d(TAG, "getInviteTeamId() return " + id);
        return id;
    }

    /**
     * Never clears, unlike the two getters above, so the last expire value stays until a later
     * join link carries a new one.
     */
    public String getInviteExpire() {
        Log.d(TAG, "getInviteExpire() " + m_inviteExpire);

        String id = m_inviteExpire;
        if (null == id)
            id = "";
        Log.d(TAG, "getInviteExpire() return " + id);
        return id;
    }

    /**
     * Lowers alpha by 8 on each tick. From 255 it reaches 7 after 31 ticks, and the 32nd tick
     * clamps it to 0 and clears isRunning, so the fade takes about 32 × 10 ms plus scheduling
     * delay. Each tick posts one empty message so the handler applies the value on the main
     * thread.
     */
    private void updatelogoAlpha() {
        if (logo_alpha - 8 >= 0) {
            logo_alpha = logo_alpha - 8;
        } else {
            logo_alpha = 0;
            isRunning = false;
        }

        Message message = mHandler.obtainMessage();
        mHandler.sendMessage(message);
    }

    /**
     * Implemented in the native library. getInitDynamicUrlCallback is called from
     * InviteGetUrlData, nativeInviteFriendEnter from checkGetUrlScheme, and nativeOnBatteryChanged
     * from the battery receiver.
     */
    public static native void getShortUrlCallback(String longUrl);
    public static native void getInitDynamicUrlCallback(String longUrl);
    public static native void nativeInviteFriendEnter();
    public static native void nativeOnBatteryChanged(int battery);

// permission
//---------------------------------------------------------------------------------------------------------------------------------
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        Log.d(TAG, "onRequestPermissionsResult code:" + Integer.toString(requestCode));

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards each permission result to PermissionsHelper after the base class has handled
        // it.
        PermissionsHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
//--------------------------------------------------------------------------------------------------------------------
    private void checkGetUrlScheme(final Intent intent , boolean isStartup){
        try {
            Uri data = intent.getData();
            if (null == data)
                return;

            final String url   = data.toString();
            Log.d(TAG, url);

            String host        = data.getHost();
            String inviteUid   = getUrlQueryParameter(url, "friend_id");
            String inviteTid   = getUrlQueryParameter(url, "team_id");
            String inviteExpire= getUrlQueryParameter(url, "expire");

            if(null != host && null != inviteUid) {
                switch(host) {
                    case "join":
                        m_inviteFriendId = inviteUid;
                        m_inviteTeamId = inviteTid;
                        if (null != inviteExpire)
                            m_inviteExpire = inviteExpire;

                        // if it is startup, we need not tell cpp, because UI has not finished initializing.
                        if (false == isStartup)
                            nativeInviteFriendEnter();
                        break;
                }

            }

        } catch (Exception e) {
            Log.d(TAG,e.toString());
        }
    }

    private static String getUrlQueryParameter(String url , String key){
        if (url.indexOf(key) == -1)
            return null;
        String needUrl = url.substring(url.indexOf(key)+key.length()+1);
        int end;
        if (needUrl.indexOf('&') != -1){
            end = needUrl.indexOf('&');
        }else if (needUrl.indexOf('%') != -1){
            end = needUrl.indexOf('%');
        }else if(needUrl.indexOf(' ') != -1){
            end = needUrl.indexOf(' ');
        }else {
            end = needUrl.length();
        }
        return needUrl.substring(0,end);
    }

//save images
    public static int setScreenshotToPhotoAlbum(String path) {
        Log.e("DummyAppActivity", path + "  输出系统路径");
        try {
            File f = new File(path);
            if (!f.exists()) {
                Log.e("DummyAppActivity", path + "   图片路径出错");
                return 0;
            }

            // 保存图片到相册
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss"); // 获取当前的时间年月日时分秒
            // The title is "screenshot-" plus the current local time in yyyy-MM-dd-HH-mm-ss form,
            // so shots saved within the same second get the same title.
            Date currentDate = new Date(System.currentTimeMillis());

            MediaStore.Images.Media.insertImage(Cocos2dxHelper.getActivity().getContentResolver(), path, "screenshot-" + sdf.format(currentDate), "game-screenshot");

            Uri uri = Uri.fromFile(f);
            Cocos2dxHelper.getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,uri));

            Log.e("DummyAppActivity", path + "   图片已保存到系统相册");
            return 1;
        } catch (Exception e) {
            Log.e("DummyAppActivity", "error:" + e.toString());
            e.printStackTrace();
            Log.e("DummyAppActivity", path + "   图片没有保存到系统相册");
        }
        return 0;
    }


    // 写入/读取文件，处理存储路径兼容性
    // fileName 文件名字
    // content 文件内容
    public void creatUUIDFileToWMM(String content, String fileName) {
        Log.d("ANDROID_Q", "creatUUIDFileToWMM : start" + fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android Q
            Log.d("ANDROID_Q", "creatUUIDFileToWMM : = Android Q" + fileName);
            writeDownloadsFile(fileName , content);
            return ;
        } else {        // Android Q以下
            Log.d("ANDROID_Q", "creatUUIDFileToWMM : less Android Q" + fileName);



            File installation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            if (!installation.exists()) {
                Log.d("ANDROID_Q", "creatUUIDFileToWMM  DIRECTORY_PICTURES: " + installation.getPath() +"  " +  fileName);
                AppDeviceInfo.getInstance().writeInstallationFile(installation, content);
            }


            return ;
        }
    }

    // 存在则返回数值，不存在返回空串
    // fileName 文件名字
    public String checkUUIDFileByWMM(String fileName) {
        Log.d("ANDROID_Q", "checkUUIDFileByWMM  start  " + fileName);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android Q
            Log.d("ANDROID_Q", "checkUUIDFileByWMM  android Q  " + fileName);
            String str = "";
            str = readDownloadsFile(fileName);
            Log.d("ANDROID_Q", "checkUUIDFileByWMM : = Android Q 2 " + fileName + "   str = " + str);
            if(str.isEmpty())
                str =  "";
            return str;
        } else {        // Android Q以下
            Log.d("ANDROID_Q", "checkUUIDFileByWMM : less Android Q  " + fileName);
            String str = "";
            File installation = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);
            if (installation.exists()) {
                Log.d("ANDROID_Q", "checkUUIDFileByWMM DIRECTORY_PICTURES: less Android Q  " + installation.getPath() +"  " +  fileName);
                str = AppDeviceInfo.getInstance().readInstallationFile(installation);
            }
            if(str.isEmpty())
                str =  "";
            return str;
        }
    }

    // writer file interface
    private void writeImagesFile(String filename , String fileContent) {
        Log.d("ANDROID_Q", "writeImagesFile : = start  " + filename);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android Q
            try {

                // 已存在同名文件时不重复创建
                String strCheck = readImagesFile(filename);
                if(!strCheck.isEmpty()){
                    Log.d("ANDROID_Q", "writeImagesFile : = Android Q  can not build the same file " + filename);
                    return;
                }

                Log.d("ANDROID_Q", "writeImagesFile : = Android Q  " + filename);

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "image/*");
                // IS_PENDING set to 1 hides the new item from other apps until it is cleared to 0
                // after the bytes are written.
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                ContentResolver resolver = getContentResolver();
                Uri external = MediaStore.Images.Media.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

                //清除该目录的同名文件
                resolver.delete(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{filename});

                Uri insertUri = resolver.insert(external, contentValues);
                if (insertUri == null) {
                    Log.e("ANDROID_Q", "writeImagesFile uri is null");
                    return;
                }
                Log.e("ANDROID_Q", "writeImagesFile uri=" + insertUri);

                ParcelFileDescriptor pfd = null;
                try {
                    pfd = resolver.openFileDescriptor(insertUri, "w");
                    // 使用输出流向insertUri写数据...
                    FileOutputStream os = new FileOutputStream(pfd.getFileDescriptor());
                    try {
                        // getBytes uses the platform default charset, which is UTF-8 on Android.
                        os.write(fileContent.getBytes());
                        os.close();
                        Log.d("ANDROID_Q", "写入 :" + fileContent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    //插入完清除标识
                    contentValues.clear();
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(insertUri, contentValues, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
            Log.d("ANDROID_Q", "写入 :" + fileContent);

    }

    // read interface
    private String readImagesFile(String filename) {

        Log.d("ANDROID_Q", "readImagesFile : = start  " + filename);

        // Stays "" unless the content of some matching entry was read successfully.
        String saveContent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("ANDROID_Q", "readImagesFile : = Android Q  " + filename);


            Uri collection = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media._ID,
            };

            ContentResolver contentResolver = getContentResolver();
            String where = MediaStore.Images.Media.DISPLAY_NAME + "=?";

            Log.d("ANDROID_Q", "readImagesFile : = Android Q  selection=" +where);
            Cursor mCursor = contentResolver.query(collection, projection, where, new String[]{filename}, null);
            if (mCursor != null) {
                Log.d("ANDROID_Q", "readImagesFile : = Android Q  mCursor != null  " + filename);
                while (mCursor.moveToNext()) {
                    Log.d("ANDROID_Q", "readImagesFile : = Android Q  mCursor.moveToNext  " + filename);
                    // 获取图片的ID
                    int columnIndex = mCursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int id = mCursor.getInt(columnIndex);
                    // 获取图片的路径
                    String thumbPath = MediaStore.Images.Media.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
                    Uri thumbUri = Uri.parse(thumbPath);

                    // 读取文件内容
                    try {

                        android.os.ParcelFileDescriptor mInputPFD;
                        Log.d("ANDROID_Q", "readImagesFile : = Android Q  end  " + thumbPath+"  " +filename);
                        mInputPFD = contentResolver.openFileDescriptor(thumbUri, "r", null);
                        saveContent = inputStream2String(new FileInputStream(mInputPFD.getFileDescriptor()));
                        mInputPFD.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(saveContent)) {
                        break;
                    }
                }
                mCursor.close();

                return saveContent;
            }
        }
        return saveContent;
    }



    // 写入下载里面
    private void writeDownloadsFile(String filename , String fileContent) {
        Log.d("ANDROID_Q", "writeDownloadsFile : = start  " + filename);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) { // Android Q
            Log.d("ANDROID_Q", "writeDownloadsFile : = start  ANDROID_Q " + filename);
            try {

                ContentValues contentValues = new ContentValues();
                contentValues.put(MediaStore.MediaColumns.DISPLAY_NAME, filename);
                contentValues.put(MediaStore.MediaColumns.MIME_TYPE, "*/*");
                contentValues.put(MediaStore.MediaColumns.IS_PENDING, 1);

                ContentResolver resolver = getContentResolver();
                Uri external = MediaStore.Downloads.getContentUri(MediaStore.VOLUME_EXTERNAL_PRIMARY);

                //清除该目录的同名文件
                resolver.delete(MediaStore.Downloads.EXTERNAL_CONTENT_URI,
                        MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{filename});

                Uri insertUri = resolver.insert(external, contentValues);
                if (insertUri == null) {
                    Log.e("ANDROID_Q", "writeDownloadsFile uri is null");
                    // When the insert fails nothing is written, and the same-name entry deleted
                    // above stays gone.
                    return;
                }
                Log.e("ANDROID_Q", "writeDownloadsFile uri=" + insertUri);

                ParcelFileDescriptor pfd = null;
                try {
                    Log.d("ANDROID_Q", "writeDownloadsFile : =  openFileDescriptor " + filename);
                    pfd = resolver.openFileDescriptor(insertUri, "w");
                    // 使用输出流向insertUri写数据...
                    FileOutputStream os = new FileOutputStream(pfd.getFileDescriptor());
                    try {
                        os.write(fileContent.getBytes());
                        os.close();
                        Log.d(TAG, "写入 :" + fileContent);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    //插入完清除标识
                    contentValues.clear();
                    contentValues.put(MediaStore.MediaColumns.IS_PENDING, 0);
                    resolver.update(insertUri, contentValues, null, null);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        else
            Log.d(TAG, "写入 :" + fileContent);

    }

    // read interface
    private String readDownloadsFile(String filename) {

        Log.d("ANDROID_Q", "readDownloadsFile : = start  " + filename);

        String saveContent = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Log.d("ANDROID_Q", "readDownloadsFile : = Android Q  " + filename);

            Uri collection = MediaStore.Downloads.EXTERNAL_CONTENT_URI;
            String[] projection = new String[]{
                    MediaStore.Downloads.DISPLAY_NAME,
                    MediaStore.Downloads._ID,
            };

            ContentResolver contentResolver = getContentResolver();

            Cursor mCursor = contentResolver.query(collection, projection, MediaStore.MediaColumns.DISPLAY_NAME + "=?", new String[]{filename}, null);
            if (mCursor != null) {
                Log.d("ANDROID_Q", "readDownloadsFile : = Android Q  mCursor != null  " + filename);
                while (mCursor.moveToNext()) {
                    Log.d("ANDROID_Q", "readDownloadsFile : = Android Q  mCursor.moveToNext()  " + filename);
                    // 获取文件的ID
                    int columnIndex = mCursor.getColumnIndex(MediaStore.Images.Media._ID);
                    int id = mCursor.getInt(columnIndex);
                    // 获取文件的路径
                    String thumbPath = MediaStore.Downloads.EXTERNAL_CONTENT_URI.buildUpon().appendPath(String.valueOf(id)).build().toString();
                    Uri thumbUri = Uri.parse(thumbPath);

                    // 读取文件内容
                    try {

                        android.os.ParcelFileDescriptor mInputPFD;
                        Log.d("ANDROID_Q", "readDownloadsFile : = Android Q  thumbPath  " + thumbPath+"    " +filename);

                        mInputPFD = contentResolver.openFileDescriptor(thumbUri, "r", null);
                        saveContent =  inputStream2String(new FileInputStream(mInputPFD.getFileDescriptor()));
                        mInputPFD.close();
                        Log.d("ANDROID_Q" ,  "readDownloadsFile : = Android Q  getSaveContent  " +saveContent +"    "+filename );

                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                    if (!TextUtils.isEmpty(saveContent)) {
                        break;
                    }
                }
                mCursor.close();

                return saveContent;
            }
        }
        return saveContent;
    }

    /**
     * Reads line by line and joins the lines without separators, so "ab\ncd" comes back as "abcd".
     * A read error returns whatever was read so far.
     */
    static String inputStream2String(InputStream in) {
        BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(in));
        StringBuffer sb = new StringBuffer();
        try {
            while ( true ){
                String line = bufferedReader.readLine();
                if ( line == null ) {
                    break;
                }
                sb.append(line);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sb.toString();
    }




    // read imei
    public String getImeiFromDownLoad(){
        // Reads the value stored under the fixed name dummyDevImeiFile, or "" when it is absent;
        // saveImeiToDownLoad below writes under the same name.
        return checkUUIDFileByWMM("dummyDevImeiFile");
    }
    // write imei to downloads
    public void saveImeiToDownLoad(String mIMEIStr){
        creatUUIDFileToWMM(mIMEIStr, "dummyDevImeiFile");
    }


    //----------------------------------------------------------------------------------------------------------------
    // uuid检查
    public String deviceInfoCheck(String deviceID) {
        // With a non-empty deviceID, it stores the id only when no value is saved yet and returns
        // the given id, even if a different one is stored. With an empty deviceID it returns the
        // saved value, or "" when none exists.
        Log.d("ANDROID_Q", "deviceInfoCheck  checkId = : " + deviceID);
        if(!deviceID.isEmpty()){
            // success
            String strInfo = checkUUIDFileByWMM("dummyDevFile");
            Log.d("ANDROID_Q", "deviceInfoCheck  uuidWMM = : " + strInfo);
            // 如果是空再保存
            if(strInfo.isEmpty())
            {
                creatUUIDFileToWMM(deviceID, "dummyDevFile");
            }
        }
        else
        {
            deviceID = checkUUIDFileByWMM("dummyDevFile");
            Log.d("ANDROID_Q", "deviceInfoCheck  uuidWMM2 = : " + deviceID);
            if(deviceID.isEmpty()){

            }
            else
            {

            }
        }
        return deviceID;
    }


    //-------------------------------------------------------------------------------------------------------------------
    public static  String getAndroidId(){
        // Delegates to AppDeviceInfo and returns whatever it reports.
        return AppDeviceInfo.getInstance().getAndroidID();
    }
    //-------------------------------------------------------------------------------------------------------------------

    // Screenshot
    public void listenerScreenShot(){

        // Installs the callback that passes a screenshot path to native code, but only while
        // isBackground is true, which is between onResume and onPause.
        Log.d("ScreenShotListenManager", "listenerScreenShot  start");
        this.screenManager.setListener(
                new ScreenShotListenManager.OnScreenShotListener() {
                    @Override
                    public void onShot(String imagePath) {
                        Log.d("ScreenShotListenManager", "地址是:" + imagePath);
                        Log.d("ScreenShotListenManager", System.currentTimeMillis() +  "isBackground  =" + isBackground);
                        if(isBackground)
                        listenerScreenShotCallback(imagePath);
                    }
                }
        );
    }
    //-------------------------------------------------------------------------------------------------------------------
    public static native void listenerScreenShotCallback(String filepath);
    boolean isBackground = true; // 处于前台时为 true

    //-------------------------------------------------------------------------------------------------------------------
    // Android 系统版本
    public static int getAndroidSystemVersionCode()
    {
        // Returns the device API level so that native code can branch on it.
        return android.os.Build.VERSION.SDK_INT;
    }

    //-------------------------------------------------------------------------------------------------------------------
    public static void changedActivityOrientation(int orientation){
        // 1 requests landscape and 2 requests portrait through the current Cocos2dx activity; any
        // other value leaves the orientation unchanged.
        switch (orientation){
            case 1:
                Cocos2dxHelper.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                break;
            case 2:
                Cocos2dxHelper.getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                break;
        }
    }


    //---------------------------------------------------------------------------------
    private void hideNavigationBar() {
        // From API 19 this enters sticky immersive mode: the navigation and status bars are
        // hidden, reappear briefly after a swipe, then hide again.
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                getWindow().getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION   // 隐藏导航栏
                                | View.SYSTEM_UI_FLAG_FULLSCREEN   // 全屏
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Reapplied whenever the window regains focus, because the system can reset these flags
        // while focus is elsewhere, for example in a dialog or another app.
        if (hasFocus && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            hideNavigationBar();
        }
    }

    /**
     * mNormalScreenValue is captured in onCreate, and mFlag records the mode last requested
     * through hideSystemUI.
     */
    private static int mNormalScreenValue;
    private static int mFlag = 0;//0表示不是全屏幕模式
    //---------------------------------------------------------------------------------
    public static void hideSystemUI(final int flag) {
        // Both branches record the mode in mFlag for hideSystemUIInNative, post their work to the
        // UI thread, and return early when no activity or GL view exists yet. Any flag other than
        // 1 restores the startup flags saved in mNormalScreenValue and keeps the screen on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            DummyAppActivity ctx = DummyAppActivity.mContent;
            if (ctx == null)
                return;
            if (flag == 1) {
                mFlag = 1;
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxGLSurfaceView cuv = Cocos2dxGLSurfaceView.getInstance();
                        if (cuv == null)
                            return;
                        cuv.setSystemUiVisibility(
                                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION   // 隐藏导航栏
                                        | View.SYSTEM_UI_FLAG_FULLSCREEN   // 全屏
                                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);  // 防止点击屏幕时,退出全屏

                        DummyAppActivity.mContent.getWindow().setFlags(android.view
                                        .WindowManager.LayoutParams.FLAG_FULLSCREEN,
                                android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);

                    }
                });

            } else {
                mFlag = 0;
                ctx.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Cocos2dxGLSurfaceView cuv = Cocos2dxGLSurfaceView.getInstance();
                        if (cuv == null)
                            return;

                        cuv.setSystemUiVisibility(mNormalScreenValue);
                        DummyAppActivity.mContent.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

                    }
                });
            }
        }
    }

    // 原生检测
    private void hideSystemUIInNative() {
        // Reapplies the immersive flags to the GL view only when the last hideSystemUI call chose
        // full screen. It touches the view directly, so it must run on the UI thread.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if (mFlag == 1) {
                Cocos2dxGLSurfaceView.getInstance().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION   // 隐藏导航栏
                                | View.SYSTEM_UI_FLAG_FULLSCREEN   // 全屏
                                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            }
        }
    }

// dynamic link
    //-------------------------------------------------------------------------------------------------------

    public static void InviteSetSocialConfig(String tittle, String body, String imgUrl){
        // These static wrappers pass share text, the link domain and link requests straight
        // through to FirebaseHelper.
        FirebaseHelper.getInstance().setSocialParam(tittle, body, imgUrl);
    }

    public static void InviteSetHostDoman(String doman){
        FirebaseHelper.getInstance().setUrl(doman);
    }

    public static void InviteShowActivity(String inviteName, String shareTittle, String shareSubject){
        System.out.println("getDynamicLink startCreateLink1: " + inviteName);
        // Builds a long deep link from inviteName, then requests its short form with the share
        // title and subject.
        Uri longUri = FirebaseHelper.getInstance().buildDeepLink(Uri.parse(inviteName),0);
        FirebaseHelper.getInstance().buildShortDeepLink(longUri,shareTittle,shareSubject);

    }

    public static void  getShortDeepLink(String longUrl){
        System.out.println("getDynamicLink getShortDeepLink: " + longUrl);
        FirebaseHelper.getInstance().getShortDeepLink(longUrl,"");
    }

    public static void InviteGetUrlData(final String callbackEventType){
        System.out.println("getDynamicLink InviteGetUrlData start");
        // The success listener forwards the link data string to native code through
        // getInitDynamicUrlCallback; callbackEventType appears only in the log.
        FirebaseHelper.getInstance().getDataUrl(new OnSuccessListener<String>() {
            @Override
            public void onSuccess(String s) {
                System.out.println("getDynamicLink InviteGetUrlData type=" + callbackEventType
                        +",ret=" + s);
                getInitDynamicUrlCallback(s);
            }
        } , null);
    }

    /**
     * webviewData is a static string shared by all instances. getWebViewData returns it and
     * clearWebViewData resets it to "".
     */
    public String getWebViewData(){
        Log.d(TAG , "getWebViewData:" + webviewData);
        return webviewData;
    }

    public
    void clearWebViewData(){
        webviewData = "";
    }

    /**
     * These setters write into static fields of AppWebView, so the values are shared by every
     * AppWebView instance rather than carried by one intent.
     */
    public
    void setWebViewShowJs(String JS){
        AppWebView.finishJsCmd = JS;
    }

    public
    void sendWebViewData(String data){
        AppWebView.sendData = data;
    }
    public static String webviewData = "";


    //-----------------------------------------------------------------------------------------------------------------------------------------------
    private void CrashlyticsSendTrackVersion(String version){
    }
    private void CrashlyticsSendTrackID(String ID){
    }

    private void  CrashlyticsSendTrackCannel(String cannel)
    {
    }
    //-----------------------------------------------------------------------------------------------------------------------------------------------
    private void AppFlyerSendLoginTrack(String loginID){
    }
    //-------------------------------------------------------------------------------------------------------------------

}
