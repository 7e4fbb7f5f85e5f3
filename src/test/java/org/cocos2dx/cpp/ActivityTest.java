/*
 * Robolectric tests of the game activity, driven through GameTest's launch, controller, activity
 * and idle. They cover the launch layout: a frame with the game view plus a logo shown once, the
 * window flags and immersive mode. They also cover the logo fade, volume keys, orientation and
 * system UI switches, and keyboard-driven resizing of the frame and of web views. The last group
 * checks lifecycle forwarding to plugins, notifications and the screenshot listener, and battery
 * broadcasts that NativeCalls records as native calls.
 */
package org.cocos2dx.cpp;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.BatteryManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dummy.poker.R;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxWebView;
import org.cocos2dx.lib.Cocos2dxWebViewHelper;
import org.cocos2dx.plugin.PluginListener;
import org.cocos2dx.plugin.PluginWrapper;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ActivityTest extends GameTest {
    /**
     * The system UI flags of full immersive mode, compared as an exact value, so any extra or
     * missing flag fails.
     */
    private static final int IMMERSIVE = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
            | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * The content view holds one FrameLayout, whose children are the game view and, on the first
     * launch, the logo.
     */
    private FrameLayout frame() {
        return (FrameLayout) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void launchShowsGameViewLogoFullscreenAndInitialisesHelpers() {
        launch();
        assertSame(Cocos2dxGLSurfaceView.getInstance(), frame().getChildAt(0));
        ImageView logo = (ImageView) frame().getChildAt(1);
        // The logo is identified by its resource id, which Robolectric records for drawables
        // created from resources.
        assertEquals(R.drawable.topofun, shadowOf(logo.getDrawable()).getCreatedFromResId());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility());
        assertSame(activity, DummyAppActivity.mContent);
        assertSame(activity, FirebaseHelper.getInstance().mContent);
        // Each ad helper keeps the activity in a private mActivity field, read here by reflection.
        for (Object helper : new Object[] {GoogleRewardedAdHelper.getInstance(), GooglePageAdHelper.getInstance(),
                GoogleInterstitialAdHelper.getInstance()}) {
            assertSame(activity, ReflectionHelpers.getField(helper, "mActivity"));
        }

        // The logo belongs to the first start in the process only.
        controller.pause().stop().destroy();
        // A full pause, stop and destroy before relaunching gives a new activity instance in the
        // same process rather than a resumed one.
        launch();
        assertEquals(1, frame().getChildCount());
    }

    @Test
    public void closingTheLogoFadesItInStepsOfEightAndRemovesIt() throws Exception {
        launch();
        ImageView logo = (ImageView) frame().getChildAt(1);
        activity.onCloseLogoActivity();
        List<Integer> alphas = new ArrayList<>();
        // Polls up to 500 times, sleeping 5 ms each time so the fade's timed steps come due. It
        // records each distinct alpha until the logo is detached.
        for (int i = 0; i < 500 && logo.getParent() != null; i++) {
            Thread.sleep(5);
            idle();
            if (alphas.isEmpty() || alphas.get(alphas.size() - 1) != logo.getImageAlpha()) {
                alphas.add(logo.getImageAlpha());
            }
        }
        assertNull(logo.getParent());
        assertEquals(0, logo.getImageAlpha());
        for (int alpha : alphas) {
            // Each recorded alpha is 255 minus a multiple of 8, such as 255, 247 or 239, or the
            // final 0. 0 is allowed on its own because 255 is not a multiple of 8; after 7 the
            // next step clamps to 0.
            assertTrue(alphas.toString(), alpha == 0 || (255 - alpha) % 8 == 0);
        }
    }

    @Test
    public void volumeKeysStepTheMusicVolume() {
        launch();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        // Starting at 5, one press up gives 6 and two presses down give 4; so each press moves one
        // step, and each key is reported as handled.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN)));
        assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void systemVersionIsTheDevices() {
        // Expects the SDK level of the simulated device, 35 here.
        assertEquals(35, DummyAppActivity.getAndroidSystemVersionCode());
    }

    @Test
    public void orientationOneIsLandscapeTwoPortraitOtherUnchanged() {
        launch();
        DummyAppActivity.changedActivityOrientation(2);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, activity.getRequestedOrientation());
        DummyAppActivity.changedActivityOrientation(1);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
        // 7 is neither 1 nor 2, so the landscape request made before stays.
        DummyAppActivity.changedActivityOrientation(7);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, activity.getRequestedOrientation());
    }

    @Test
    public void hideSystemUiEntersAndLeavesFullscreenAndFocusRestoresImmersion() {
        launch();
        Cocos2dxGLSurfaceView game = Cocos2dxGLSurfaceView.getInstance();
        int normal = game.getSystemUiVisibility();
        // 1 hides the bars on the game view and sets the window fullscreen flag; 0 restores the
        // visibility read before.
        DummyAppActivity.hideSystemUI(1);
        assertEquals(IMMERSIVE, game.getSystemUiVisibility());
        assertTrue((activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        DummyAppActivity.hideSystemUI(0);
        assertEquals(normal, game.getSystemUiVisibility());

        // Clearing the decor view's flags mimics the bars coming back; regaining focus must set
        // IMMERSIVE again.
        activity.getWindow().getDecorView().setSystemUiVisibility(0);
        activity.onWindowFocusChanged(true);
        assertEquals(IMMERSIVE, activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void keyboardShrinksTheContentAndMovesWebViewsUntilItHides() {
        launch();
        int index = Cocos2dxWebViewHelper.createWebView();
        // Places the web view with left margin 10 and top margin 50.
        Cocos2dxWebViewHelper.setWebViewRect(index, 10, 50, 200, 100);
        Cocos2dxWebView webView = Cocos2dxWebViewHelper.getWebViews().get(index);
        FrameLayout game = frame();
        int root = game.getRootView().getHeight();

        setKeyboardHeight(game, root / 2);
        // With root height R and keyboard height K, the frame becomes R - K + 120 tall and the web
        // view's top moves up by K - 120. For example, R 800 and K 400 give a height of 520 and a
        // top of 50 - 280 = -230.
        assertEquals(root - root / 2 + 120, game.getLayoutParams().height);
        assertEquals(50 - root / 2 + 120, webView.getWebViewRect().topMargin);
        assertEquals(10, webView.getWebViewRect().leftMargin);
        setKeyboardHeight(game, root / 3);
        // The second keyboard height is measured from the original top of 50, not from the shifted
        // one.
        assertEquals(50 - root / 3 + 120, webView.getWebViewRect().topMargin);

        // A height of 0 means the keyboard is hidden, so the frame and the web view go back to
        // their original values.
        setKeyboardHeight(game, 0);
        assertEquals(root, game.getLayoutParams().height);
        assertEquals(50, webView.getWebViewRect().topMargin);
    }

    // The keyboard takes the bottom of the visible frame, while the window keeps its height.
    private void setKeyboardHeight(View view, int height) {
        // The display height sets the visible area, and dispatching global layout runs the
        // activity's layout listener at once.
        shadowOf(activity.getWindowManager().getDefaultDisplay()).setHeight(view.getRootView().getHeight() - height);
        view.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    @Test
    public void lifecycleReachesPluginsNotificationsAndScreenshotListener() {
        final List<String> heard = new ArrayList<>();
        // The listener is added before launch, so the resume at launch is the first thing heard.
        PluginWrapper.addListener(new PluginListener() {
            @Override
            public void onResume() {
                heard.add("resume");
            }

            @Override
            public void onPause() {
                heard.add("pause");
            }

            @Override
            public boolean onActivityResult(int requestCode, int resultCode, Intent data) {
                heard.add("result " + requestCode);
                return true;
            }
        });
        launch();
        NotificationManager notifications = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        android.net.Uri images = android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // After launch, exactly one observer watches external images.
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(images).size());

        controller.pause();
        // Pausing unregisters that observer, and resuming registers it again.
        assertEquals(0, shadowOf(activity.getContentResolver()).getContentObservers(images).size());
        // A notification posted while paused must be gone after resume.
        notifications.notify(7, new Notification.Builder(activity, "c").setSmallIcon(R.drawable.ic_stat_gcm).build());
        controller.resume();
        assertEquals(0, shadowOf(notifications).size());
        assertEquals(1, shadowOf(activity.getContentResolver()).getContentObservers(images).size());

        // The result for request 1002 is passed on to the plugin listeners.
        activity.onActivityResult(1002, 0, null);
        assertEquals(Arrays.asList("resume", "pause", "resume", "result 1002"), heard);
    }

    @Test
    public void batteryBroadcastReachesNativeSideInPercent() {
        launch();
        NativeCalls.calls.clear();
        // A level of 45 on a scale of 100 must reach native code as 45.
        activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 45).putExtra(BatteryManager.EXTRA_SCALE, 100));
        idle();
        assertEquals(Arrays.asList("DummyAppActivity.nativeOnBatteryChanged(45)"), NativeCalls.calls);
        // The broadcast must not end the activity.
        assertFalse(activity.isFinishing());
    }
}
