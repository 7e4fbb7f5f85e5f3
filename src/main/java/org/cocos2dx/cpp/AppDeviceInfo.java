/*
 * A lazily created singleton with small device helpers. It writes and reads a whole text file,
 * logging errors instead of throwing them, and reads the system ANDROID_ID through the content
 * resolver of Cocos2dxHelper's activity.
 */
package org.cocos2dx.cpp;

import android.provider.Settings;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;

import org.cocos2dx.lib.Cocos2dxHelper;

public class AppDeviceInfo {
    private static final String TAG = "AppDeviceInfo";
    private static AppDeviceInfo mInstance = null;

    public static AppDeviceInfo getInstance() {
        if (mInstance == null) {
            mInstance = new AppDeviceInfo();
        }
        return mInstance;
    }

    /**
     * Writes content as the whole file. An error is logged and the file may be left out.
     */
    public void writeInstallationFile(File installation, String content) {
        try (FileOutputStream out = new FileOutputStream(installation)) {
            // Encodes with the platform default charset; readInstallationFile decodes with the
            // same default, so a round trip gives back the same string.
            out.write(content.getBytes());
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Returns the whole file, or "" when it can't be read.
     */
    public String readInstallationFile(File installation) {
        try (RandomAccessFile f = new RandomAccessFile(installation, "r")) {
            // The buffer is sized to the file's current length, so readFully fills it in one pass.
            byte[] bytes = new byte[(int) f.length()];
            f.readFully(bytes);
            return new String(bytes);
        } catch (IOException e) {
            Log.e(TAG, e.toString());
        }
        return "";
    }

    public String getAndroidID() {
        return Settings.Secure.getString(Cocos2dxHelper.getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
