/*
 * Host stand-in: the phone's MediaStore images provider, which Robolectric lacks.
 */
package com.welsalio.stub;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * Stand-in for the phone's MediaStore images (authority "media"), which Robolectric lacks: rows with
 * _id, display name, relative path and date added, each backed by a file; the "relative_path like ?"
 * query, delete by uri, and the image bytes read and written by uri.
 */
public class MediaStoreStandIn extends ContentProvider {

    private final List<ContentValues> rows = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        ContentValues row = new ContentValues(values);
        row.put(MediaStore.Images.Media._ID, rows.size() + 1L);
        row.put(MediaStore.Images.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        rows.add(row);
        Uri added = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, rows.size());
        // The image's bytes, through the resolver's streams (file descriptors need more of the JDK).
        File file = new File(getContext().getCacheDir(), "media-" + rows.size());
        ShadowContentResolver resolver = shadowOf(getContext().getContentResolver());
        resolver.registerOutputStreamSupplier(added, () -> stream(() -> new FileOutputStream(file)));
        resolver.registerInputStreamSupplier(added, () -> stream(() -> new FileInputStream(file)));
        return added;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor cursor = new MatrixCursor(projection);
        for (int i = rows.size() - 1; i >= 0; i--) {
            ContentValues row = rows.get(i);
            if (row != null && (args == null || row.getAsString(MediaStore.Images.Media.RELATIVE_PATH).contains(args[0].replace("%", "")))) {
                Object[] values = new Object[projection.length];
                for (int c = 0; c < projection.length; c++) {
                    values[c] = row.get(projection[c]);
                }
                cursor.addRow(values);
            }
        }
        return cursor;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        int index = (int) ContentUris.parseId(uri) - 1;
        if (index >= rows.size() || rows.get(index) == null) {
            return 0;
        }
        rows.set(index, null);
        return 1;
    }

    private static <T> T stream(Callable<T> open) {
        try {
            return open.call();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
