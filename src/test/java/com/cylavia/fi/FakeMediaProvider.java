/*
 * Answers media-store queries with three fixed internal tones, so the app's notification sound
 * lookups have rows to read in tests. query builds each row from the requested projection, while
 * insert, delete and update change nothing and getType always reports audio/ogg.
 */
package com.cylavia.fi;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

/** The device's media store for tests: three internal notification tones. */
public class FakeMediaProvider extends ContentProvider {

    /**
     * Each entry is an _id followed by a title.
     */
    static final String[][] TONES = {{"5", "Beep.ogg"}, {"6", "S_Pixie_Dust"}, {"7", "Tweet"}};

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        // A null projection gets _id, title and _display_name.
        if (projection == null) {
            projection = new String[]{"_id", "title", "_display_name"};
        }
        MatrixCursor cursor = new MatrixCursor(projection);
        for (String[] tone : TONES) {
            boolean one = uri.getLastPathSegment().equals(tone[0]);
            // A row is kept only for /internal paths whose last segment is the tone's id or media.
            // For example, …/internal/audio/media/6 gives one row, …/internal/audio/media gives
            // all three, and an external path gives an empty cursor.
            if (!uri.getPath().startsWith("/internal") || !one && !uri.getLastPathSegment().equals("media")) {
                continue;
            }
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                String column = projection[i];
                // _display_name strips any .ogg and adds one back, so Beep.ogg and Tweet each end
                // in a single .ogg. A quoted column returns its own text without quotes, and any
                // other column is null.
                row[i] = column.equals("_id") ? tone[0] : column.equals("title") ? tone[1]
                        : column.equals("title_key") ? tone[1].toLowerCase()
                        : column.equals("_display_name") ? tone[1].replace(".ogg", "") + ".ogg"
                        : column.startsWith("\"") ? column.replace("\"", "") : null;
            }
            cursor.addRow(row);
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "audio/ogg";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
