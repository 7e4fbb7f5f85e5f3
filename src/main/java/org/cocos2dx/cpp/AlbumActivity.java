/*
 * A one-shot activity that, on a fresh start, opens the system content picker for any image. When
 * the pick returns, it streams the chosen content into a new file in the app's private files
 * directory and then finishes. The caller's "type" extra is echoed in every result, so the caller
 * can match the reply to its request. The result stays RESULT_CANCELED unless the copy completes.
 */
package org.cocos2dx.cpp;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Asks the system for one image and copies it into a file of the app. The result carries "type"
 * as given and, with RESULT_OK, "imageUrl", the path of that file.
 */
public class AlbumActivity extends Activity {
    private final String TAG = this.getClass().getSimpleName();
    private static final int PICK_IMAGE_REQUEST_CODE = 1;

    /**
     * Read from the launching intent in onCreate, including after re-creation, so the result can
     * echo it; it is 0 when the extra is absent.
     */
    private int mType = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mType = getIntent().getIntExtra("type", 0);
        // The picker is launched only on a fresh start. After re-creation, the earlier picker's
        // result still arrives in onActivityResult, so launching again would open a second picker.
        if (savedInstanceState == null) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, PICK_IMAGE_REQUEST_CODE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Intent result = new Intent();
        result.putExtra("type", mType);
        // Canceled is set first, so a picker cancel, a missing uri or a failed copy all finish
        // with RESULT_CANCELED and still carry type.
        setResult(RESULT_CANCELED, result);
        if (resultCode == RESULT_OK && data != null && data.getData() != null) {
            // The millisecond timestamp gives each pick its own file name instead of overwriting
            // one file.
            File file = new File(getFilesDir(), "album_" + System.currentTimeMillis());
            try (InputStream in = getContentResolver().openInputStream(data.getData());
                 OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                // Copies in 8 KB chunks until read returns -1 at the end of the stream.
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                result.putExtra("imageUrl", file.getPath());
                // Reached only after the whole stream is copied; any exception skips it and keeps
                // the canceled result.
                setResult(RESULT_OK, result);
            } catch (Exception e) {
                Log.e(TAG, e.toString());
            }
        }
        // Runs on every path, so the caller always gets exactly one result.
        finish();
    }
}
