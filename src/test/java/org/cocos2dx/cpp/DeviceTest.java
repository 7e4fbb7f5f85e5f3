/*
 * Robolectric tests of device services used by the game. They cover runtime permission requests,
 * SIM and network facts, saving a screenshot to the album, the device id and IMEI files, the
 * Android ID, and screenshot detection. A test provider under the "media" authority records
 * inserted rows, so album saves and new images can be checked. NativeCalls records what reaches
 * native code.
 */
package org.cocos2dx.cpp;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowSubscriptionManager;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class DeviceTest extends GameTest {
    /**
     * Receives inserts made through the media authority; its rows are checked after saving.
     */
    private TestMediaProvider media;

    @Before
    public void setUpMedia() {
        // Registered before launch, so media changes made while the activity runs reach it.
        media = Robolectric.setupContentProvider(TestMediaProvider.class, "media");
        launch();
        NativeCalls.calls.clear();
    }

    @Test
    public void permissionsAreRequestedAndResultsReachNativeSide() {
        PermissionsHelper permissions = PermissionsHelper.getInstance();
        // requestPermissions returns 1 when it makes a request and 2 when all asked permissions
        // are already granted. Code 3 asks for the camera under request code 1001.
        assertEquals(1, permissions.requestPermissions(3));
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.CAMERA}, request.requestedPermissions);
        assertEquals(1001, request.requestCode);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        assertEquals(2, permissions.requestPermissions(3));

        // From API 33, 22 (read storage) is asked as 24 (read images) and 23 (write storage) is dropped.
        assertEquals(1, permissions.requestPermissions(22));
        assertArrayEquals(new String[] {Manifest.permission.READ_MEDIA_IMAGES},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        // A |-separated string asks for several at once: 22 becomes 24, 23 is dropped, and 8 asks
        // for audio recording.
        assertEquals(1, permissions.requestPermissions("22|23|8"));
        request = shadowOf(activity).getLastRequestedPermission();
        assertArrayEquals(new String[] {Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.RECORD_AUDIO},
                request.requestedPermissions);
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                new int[] {PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED});
        // Results come back keyed by the game's codes, 1 for granted and 0 for denied, joined with
        // |.
        assertEquals("PermissionsHelper.nativeOnPermissionsResult(24:1|8:0)", NativeCalls.calls.get(NativeCalls.calls.size() - 1));
        // The string form of 3 sees the camera granted earlier and returns 2.
        assertEquals(2, permissions.requestPermissions("3"));
    }

    @Test
    public void simFactsComeFromTheTelephony() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager telephony = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        // The subscriber id starts with the country and network codes. 520 01 maps to "ais", while
        // 460 00 has no entry and gives "".
        shadowOf(telephony).setSubscriberId("520011234567890");
        assertEquals("ais", SimHelper.getTelcoName(0));
        shadowOf(telephony).setSubscriberId("460001234567890");
        assertEquals("", SimHelper.getTelcoName(0));
        // Without an active subscription the count of available cards is 0; adding one in slot 0
        // makes it 1.
        assertEquals(1, SimHelper.getSimCount());
        assertEquals(0, SimHelper.getAvailableSimCardCount());
        shadowOf(activity.getSystemService(SubscriptionManager.class)).setActiveSubscriptionInfos(
                ShadowSubscriptionManager.SubscriptionInfoBuilder.newBuilder().setId(3).setSimSlotIndex(0).buildSubscriptionInfo());
        assertEquals(1, SimHelper.getAvailableSimCardCount());
        // LTE maps to 4G, HSPA+ to 3G and EDGE to 2G; NR has no entry and gives UNKNOWN.
        assertEquals("4G", SimHelper.getNetworkName(TelephonyManager.NETWORK_TYPE_LTE));
        assertEquals("3G", SimHelper.getNetworkName(TelephonyManager.NETWORK_TYPE_HSPAP));
        assertEquals("2G", SimHelper.getNetworkName(TelephonyManager.NETWORK_TYPE_EDGE));
        assertEquals("UNKNOWN", SimHelper.getNetworkName(TelephonyManager.NETWORK_TYPE_NR));
    }

    /**
     * Native graphics mode lets the bitmap be written as a real PNG.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void screenshotIsSavedToTheAlbumAndAMissingFileGivesZero() throws Exception {
        File png = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            // A 4×4 PNG is enough to give a decodable file.
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // 1 means the image was saved, with a screenshot- display name in the first provider row;
        // a missing path returns 0.
        assertEquals(1, DummyAppActivity.setScreenshotToPhotoAlbum(png.getPath()));
        assertTrue(media.rows.get(0).getAsString(MediaStore.MediaColumns.DISPLAY_NAME).startsWith("screenshot-"));
        assertEquals(0, DummyAppActivity.setScreenshotToPhotoAlbum(png.getPath() + ".missing"));
    }

    @Test
    public void deviceIdAndImeiFilesKeepTheirValuesInDownloads() {
        // An empty query with nothing stored gives "". The first non-empty id, dev-1, is stored; a
        // later different id is returned as passed, but empty queries keep answering dev-1.
        assertEquals("", activity.deviceInfoCheck(""));
        assertEquals("dev-1", activity.deviceInfoCheck("dev-1"));
        assertEquals("dev-2", activity.deviceInfoCheck("dev-2"));
        assertEquals("dev-1", activity.deviceInfoCheck(""));

        // Each save overwrites the IMEI file, so imei-2 is read back, and the device id file is
        // left as it was.
        activity.saveImeiToDownLoad("imei-1");
        activity.saveImeiToDownLoad("imei-2");
        assertEquals("imei-2", activity.getImeiFromDownLoad());
        assertEquals("dev-1", activity.deviceInfoCheck(""));
    }

    @Test
    public void androidIdIsTheDevicesSetting() {
        // The value written to secure settings is returned unchanged.
        Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DummyAppActivity.getAndroidId());
    }

    /**
     * Inserts one external image row with only a path, then idles so observer callbacks run.
     */
    private void addImage(String path) {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.ImageColumns.DATA, path);
        activity.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        idle();
    }

    @Test
    public void newScreenshotsReachNativeSideOnceAndOnlyInFront() {
        // Starts listening; the camera photo has no screenshot keyword and is skipped.
        activity.listenerScreenShot();
        addImage("/sdcard/DCIM/Camera/IMG_1.jpg");
        addImage("/sdcard/Pictures/Screenshots/Screenshot_1.png");
        // A repeated notification reads the same newest row again, which was already reported.
        activity.getContentResolver().notifyChange(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null);
        idle();
        // After pause the observer is unregistered, so Screenshot_2 is never seen.
        controller.pause();
        addImage("/sdcard/Pictures/Screenshots/Screenshot_2.png");
        assertEquals(Arrays.asList("DummyAppActivity.listenerScreenShotCallback(/sdcard/Pictures/Screenshots/Screenshot_1.png)"),
                NativeCalls.calls);
    }
}
