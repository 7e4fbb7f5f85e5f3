/*
 * Gives every game test a common start: before each test it resets static fields of the game's
 * classes and of the Firebase and plugin libraries. Its launch methods then build the activity
 * through Robolectric and drain the main looper. Subclasses call launch() or launch(intent) first,
 * and controller and activity stay null until then.
 */
package org.cocos2dx.cpp;

import android.app.Application;
import android.content.Intent;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import static org.robolectric.Shadows.shadowOf;

/** Launches the game as the Android launcher does; clears the static state that outlives a test. */
@RunWith(RobolectricTestRunner.class)
public abstract class GameTest {
    /**
     * Kept so a test can go on driving the running activity, for example by delivering a new
     * intent through it.
     */
    protected ActivityController<DummyAppActivity> controller;
    protected DummyAppActivity activity;

    @Before
    public void clearStaticState() {
        // Emptied first so that a test's checks on native calls see only the calls that test
        // caused.
        NativeCalls.calls.clear();
        // The activity's static flags are put back to these values by reflection, so a launch in
        // one test does not change how the next launch runs.
        ReflectionHelpers.setStaticField(DummyAppActivity.class, "m_isFirstStartUp", true);
        ReflectionHelpers.setStaticField(DummyAppActivity.class, "mFlag", 0);
        DummyAppActivity.webviewData = "";
        AppWebView.finishJsCmd = "";
        AppWebView.sendData = "";
        MFirebaseMessagingService.Token = null;
        // Drops each ad helper's cached mInstance, so no helper built during an earlier test is
        // reused.
        for (Class<?> helper : new Class<?>[] {GoogleRewardedAdHelper.class, GooglePageAdHelper.class,
                GoogleInterstitialAdHelper.class}) {
            ReflectionHelpers.setStaticField(helper, "mInstance", null);
        }
        ReflectionHelpers.setStaticField(FirebaseHelper.class, "instance", null);
        // Robolectric gives each test a new Application, so these Firebase singletons are cleared
        // and built again against it.
        ReflectionHelpers.setStaticField(com.google.firebase.FirebaseApp.class, "sInstance", null);
        ReflectionHelpers.setStaticField(com.google.firebase.dynamiclinks.FirebaseDynamicLinks.class, "sInstance", null);
        // getStaticField hands back the live list, so clearing it empties the listeners that
        // PluginWrapper itself holds.
        ReflectionHelpers.<java.util.List<?>>getStaticField(org.cocos2dx.plugin.PluginWrapper.class, "sListeners").clear();
    }

    /** The manifest's launcher intent for this app, as the Android launcher builds it. */
    static Intent launcherIntent() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolves the activity the manifest marks as the launcher entry; the platform gives null
        // when the package has none.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    /** Starts the activity that the intent resolves to, through to resumed and visible. */
    protected DummyAppActivity launch(Intent intent) {
        // setup() takes the activity through create, start, postCreate, resume and visible, in
        // that order.
        controller = Robolectric.buildActivity(DummyAppActivity.class, intent).setup();
        activity = controller.get();
        // Runs the work the activity posted while starting, so tests see its effects.
        idle();
        return activity;
    }

    protected DummyAppActivity launch() {
        return launch(launcherIntent());
    }

    protected static void idle() {
        // Runs the tasks queued on the main looper that are due now.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }
}
