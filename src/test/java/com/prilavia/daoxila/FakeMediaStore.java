/*
 * Serves MediaStore image queries in Robolectric tests. install writes one PNG per bucket name
 * into a new temporary directory, records a row for each in a static list, and registers this
 * class under the "media" authority. query builds its cursor from that list, so install must run
 * before the code under test reads the store; each install replaces the rows of the one before.
 */
package com.prilavia.daoxila;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

/**
 * The device's picture albums for the picker tests: a "media" provider answering the MediaStore
 * query with real picture files (newest first, as listed).
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * Each row holds the file path, the bucket name and DATE_ADDED as text, in install order. The
     * list is static so the provider instance Robolectric creates reads what install wrote.
     */
    private static final List<String[]> ROWS = new ArrayList<>();

    /** Writes a width x height PNG for each bucket name and lists them in the media store. */
    public static List<String> install(int width, int height, String... buckets) throws IOException {
        ROWS.clear();
        File dir = Files.createTempDirectory("pictures").toFile();
        List<String> paths = new ArrayList<>();
        for (int i = 0; i < buckets.length; i++) {
            File file = new File(dir, "p" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.eraseColor(Color.rgb(40 * i, 90, 160));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // DATE_ADDED falls by one per file (100, 99, 98...), so the first bucket listed is the
            // newest.
            ROWS.add(new String[]{file.getAbsolutePath(), buckets[i], String.valueOf(100 - i)});
            paths.add(file.getAbsolutePath());
        }
        // Queries on MediaStore URIs, whose authority is "media", reach query below.
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
        return paths;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Columns follow the caller's projection; selection, arguments and sort order are ignored,
        // so rows come in install order. Any requested column other than the three handled is
        // null.
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] row : ROWS) {
            Object[] values = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (MediaStore.Images.Media.DATA.equals(projection[i])) {
                    values[i] = row[0];
                } else if (MediaStore.Images.Media.BUCKET_DISPLAY_NAME.equals(projection[i])) {
                    values[i] = row[1];
                } else if (MediaStore.Images.Media.DATE_ADDED.equals(projection[i])) {
                    // Returned as a long so numeric reads of the column work.
                    values[i] = Long.parseLong(row[2]);
                }
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    /**
     * Type lookups and writes do nothing, returning null or 0.
     */
    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
