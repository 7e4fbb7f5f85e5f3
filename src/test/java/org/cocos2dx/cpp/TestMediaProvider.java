/*
 * Keeps media rows in memory. insert puts each new row at the front with the next _ID, takes its
 * collection from the URI, and adds a DATE_ADDED if none was given. query and delete pick rows by
 * collection, by an optional numeric id at the end of the URI, and by an optional display name.
 * update changes nothing. openFile serves a cache file named after the URI's last segment,
 * independent of the rows.
 */
package org.cocos2dx.cpp;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stands for the device's media provider ("media"), which Robolectric lacks: rows of the images
 * and downloads collections, each with a file, newest first.
 */
public class TestMediaProvider extends ContentProvider {
    /**
     * Index 0 is the newest row; the list is package-visible so tests can inspect it.
     */
    final List<ContentValues> rows = new ArrayList<>();
    /**
     * Ids start at 1 and are not reused after a delete.
     */
    private long nextId = 1;

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String collection(Uri uri) {
        // A URI with an images segment maps to images; any other, such as one for downloads, maps
        // to downloads.
        return uri.getPathSegments().contains("images") ? "images" : "downloads";
    }

    private boolean matches(ContentValues row, Uri uri, String selection, String[] args) {
        String last = uri.getLastPathSegment();
        // A numeric last segment, as in .../images/media/3, narrows the match to that _ID;
        // otherwise every row of the collection matches. A non-null selection is not parsed:
        // args[0] is compared with DISPLAY_NAME, so args must hold at least one element.
        return collection(uri).equals(row.getAsString("collection"))
                && (!last.matches("\\d+") || last.equals(row.getAsString(MediaStore.MediaColumns._ID)))
                && (selection == null || args[0].equals(row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)));
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Copied so that later changes to the caller's values do not reach the stored row.
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.MediaColumns._ID, nextId++);
        row.put("collection", collection(uri));
        if (!row.containsKey(MediaStore.MediaColumns.DATE_ADDED)) {
            // Given in seconds, the unit MediaStore uses for DATE_ADDED.
            row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        }
        rows.add(0, row);
        // Tells observers of the URI about the new row.
        getContext().getContentResolver().notifyChange(uri, null);
        // The first insert into .../images/media returns .../images/media/1, a URI that query,
        // delete and openFile all accept.
        return ContentUris.withAppendedId(uri, row.getAsLong(MediaStore.MediaColumns._ID));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // The projection must be non-null; a requested column the row lacks comes back as null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (ContentValues row : rows) {
            if (matches(row, uri, selection, args)) {
                Object[] values = new Object[projection.length];
                for (int i = 0; i < projection.length; i++) {
                    values[i] = row.get(projection[i]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int count = 0;
        // Removing through the iterator deletes rows during the walk without a
        // concurrent-modification error.
        for (Iterator<ContentValues> it = rows.iterator(); it.hasNext(); ) {
            if (matches(it.next(), uri, selection, args)) {
                it.remove();
                count++;
            }
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 1;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) {
        try {
            // For .../images/media/1 the file is media-1 in the cache directory. Any failure to
            // open it, such as reading a file that was never written, is rethrown unchecked.
            File file = new File(getContext().getCacheDir(), "media-" + uri.getLastPathSegment());
            return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
