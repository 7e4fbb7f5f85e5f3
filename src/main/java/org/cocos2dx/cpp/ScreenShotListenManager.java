/*
 * Detects screenshots by observing the internal and external image collections of the media store.
 * Each change notification arrives on the main looper and queries the newest row of the collection
 * that changed. That row passes only if it was added no earlier than the start of listening, its
 * path holds a screenshot keyword, and the path was not reported before. Callers create an
 * instance with newInstance, set a listener, and pair startListen with stopListen; reported paths
 * are kept across a stop and a restart.
 */
package org.cocos2dx.cpp;

import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Watches the media store's images while listening, and reports each newly added image whose path
 * names a screenshot, once.
 */
public class ScreenShotListenManager {
    private static final String TAG = "ScreenShotListenManager";

    /**
     * Only the file path and the add time are read from each row.
     */
    private static final String[] MEDIA_PROJECTIONS = {
            MediaStore.Images.ImageColumns.DATA,
            MediaStore.Images.ImageColumns.DATE_ADDED,
    };

    // Words that screenshot tools put in the file or folder name.
    private static final String[] KEYWORDS = {
            "screenshot", "screen_shot", "screen-shot", "screen shot",
            "screencapture", "screen_capture", "screen-capture", "screen capture",
            "screencap", "screen_cap", "screen-cap", "screen cap"
    };

    private final Context mContext;
    private OnScreenShotListener mListener;
    /**
     * Wall-clock milliseconds when listening last started; it is divided by 1000 before being
     * compared with DATE_ADDED.
     */
    private long mStartListenTime;
    private MediaContentObserver mInternalObserver;
    /**
     * Non-null exactly while listening, because both observers are set and cleared together;
     * startListen and stopListen use it as the listening flag.
     */
    private MediaContentObserver mExternalObserver;
    /**
     * The observers are built on this handler, so onChange and the listener callback run on the
     * main thread.
     */
    private final Handler mUiHandler = new Handler(Looper.getMainLooper());
    /**
     * Paths already reported. The list only grows, so a path reaches the listener at most once per
     * instance, even across restarts.
     */
    private final List<String> mHasCallbackPaths = new ArrayList<String>();

    private ScreenShotListenManager(Context context) {
        mContext = context;
    }

    public static ScreenShotListenManager newInstance(Context context) {
        return new ScreenShotListenManager(context);
    }

    /**
     * Listening again while already listening changes nothing. Images added before the start are
     * not new.
     */
    public void startListen() {
        if (mExternalObserver != null) {
            return;
        }
        mStartListenTime = System.currentTimeMillis();
        mInternalObserver = new MediaContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI);
        mExternalObserver = new MediaContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        // Passing true also watches descendant URIs, so changes to single image rows notify too.
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.INTERNAL_CONTENT_URI, true, mInternalObserver);
        mContext.getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, true, mExternalObserver);
        Log.d(TAG, "startListen");
    }

    public void stopListen() {
        if (mExternalObserver == null) {
            return;
        }
        mContext.getContentResolver().unregisterContentObserver(mInternalObserver);
        mContext.getContentResolver().unregisterContentObserver(mExternalObserver);
        mInternalObserver = null;
        mExternalObserver = null;
        Log.d(TAG, "stopListen");
    }

    public void setListener(OnScreenShotListener listener) {
        mListener = listener;
    }

    // The newest image of the collection is the one just added.
    private void handleMediaContentChange(Uri contentUri) {
        try (Cursor cursor = mContext.getContentResolver().query(contentUri, MEDIA_PROJECTIONS, null, null,
                MediaStore.Images.ImageColumns.DATE_ADDED + " desc")) {
            // A null cursor from the query or an empty collection leaves nothing to report.
            if (cursor == null || !cursor.moveToFirst()) {
                return;
            }
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA));
            long dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATE_ADDED));
            // Only the first, newest row is checked on each notification.
            handleMediaRowData(path, dateAdded);
        } catch (Exception e) {
            Log.e(TAG, e.toString());
        }
    }

    /**
     * Worked example: if listening started at 5,500 ms, the start is 5 s; a row added at 4 s is
     * dropped, and one added at 5 s passes the time check.
     */
    private void handleMediaRowData(String path, long dateAdded) {
        // DATE_ADDED is in seconds.
        if (path == null || dateAdded < mStartListenTime / 1000 || !isScreenShotPath(path)) {
            return;
        }
        // The check happens before adding, so a file seen through repeated notifications or
        // through both observers is reported once.
        if (mHasCallbackPaths.contains(path)) {
            return;
        }
        mHasCallbackPaths.add(path);
        Log.d(TAG, "screenshot " + path);
        // With no listener set, the path is still recorded, so it won't be reported to a listener
        // that is set later.
        if (mListener != null) {
            mListener.onShot(path);
        }
    }

    private static boolean isScreenShotPath(String path) {
        // Lower-casing makes the match case-insensitive; for example,
        // /Pictures/Screenshots/Screenshot_1.png contains "screenshot".
        String lowerPath = path.toLowerCase();
        for (String keyword : KEYWORDS) {
            if (lowerPath.contains(keyword)) {
                return true;
            }
        }
        return false;
    }

    private class MediaContentObserver extends ContentObserver {
        private final Uri mContentUri;

        MediaContentObserver(Uri contentUri) {
            // Dispatching through mUiHandler delivers onChange on the main looper.
            super(mUiHandler);
            mContentUri = contentUri;
        }

        @Override
        public void onChange(boolean selfChange) {
            // Each observer queries only the collection it was registered for.
            handleMediaContentChange(mContentUri);
        }
    }

    public interface OnScreenShotListener {
        void onShot(String imagePath);
    }
}
