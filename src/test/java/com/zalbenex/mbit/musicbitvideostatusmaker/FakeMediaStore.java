/*
 * Serves MediaStore queries, inserts and deletes from two static lists of ContentValues. It picks
 * the image list when the URI path has an images segment and the audio list otherwise. Tests call
 * install to clear both lists and register the provider under the media authority, then seed rows
 * with addImage or addAudio; rows added before install are lost. Each new row's _id is one more
 * than the list's size when the row was added. Queries ignore the selection and sort order, update
 * changes nothing and getType returns null.
 */
package com.zalbenex.mbit.musicbitvideostatusmaker;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * The phone's part: a MediaStore provider holding rows in memory, one table per media type
 * ("images", "audio"). Queries return the rows in the order they were inserted; deletes take a
 * selection "column=?".
 */
public class FakeMediaStore extends ContentProvider {
    /**
     * The lists are static so that the add methods, called without an instance, fill the same rows
     * that the registered provider serves.
     */
    private static final List<ContentValues> images = new ArrayList<>();
    private static final List<ContentValues> audio = new ArrayList<>();

    /** Registers a new, empty provider for the "media" authority. */
    public static void install() {
        images.clear();
        audio.clear();
        Robolectric.setupContentProvider(FakeMediaStore.class, "media");
    }

    public static void addImage(String path, String bucketName, String bucketId) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        // The first image added gets _id 1, the second gets 2, and so on.
        v.put("_id", images.size() + 1);
        v.put("bucket_display_name", bucketName);
        v.put("bucket_id", bucketId);
        v.put("datetaken", 0L);
        images.add(v);
    }

    public static void addAudio(String path, String album, String albumId, long durationMs) {
        ContentValues v = new ContentValues();
        v.put("_data", path);
        v.put("_id", audio.size() + 1);
        v.put("album", album);
        v.put("album_id", albumId);
        v.put("duration", durationMs);
        v.put("date_added", 0L);
        audio.add(v);
    }

    public static List<ContentValues> audioRows() {
        return audio;
    }

    private static List<ContentValues> table(Uri uri) {
        // Any path without an images segment, including media types other than audio, reads and
        // writes the audio list.
        return uri.getPathSegments().contains("images") ? images : audio;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        List<ContentValues> rows = table(uri);
        Set<String> columns = new LinkedHashSet<>();
        // With a projection, the columns follow its order, and a requested column a row lacks
        // reads as null.
        if (projection != null) {
            for (String c : projection) {
                columns.add(c);
            }
        } else {
            // Without a projection, the columns are the union of every row's keys in first-seen
            // order, so an empty table yields a cursor with no columns and no rows.
            for (ContentValues row : rows) {
                columns.addAll(row.keySet());
            }
        }
        MatrixCursor cursor = new MatrixCursor(columns.toArray(new String[0]));
        for (ContentValues row : rows) {
            List<Object> values = new ArrayList<>();
            for (String c : columns) {
                values.add(row.get(c));
            }
            cursor.addRow(values);
        }
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        List<ContentValues> rows = table(uri);
        ContentValues v = new ContentValues(values);
        // Any _id the caller passes is replaced. The returned URI ends in the new row's id, so
        // inserting a third row gives a URI ending in 3.
        v.put("_id", rows.size() + 1);
        rows.add(v);
        return ContentUris.withAppendedId(uri, rows.size());
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        // A selection of "_data=?" becomes the column name _data. Rows whose value in that column,
        // read as a string, equals the first argument are removed, and the method returns how many
        // were removed.
        String column = selection.replace("=?", "").trim();
        List<ContentValues> rows = table(uri);
        int before = rows.size();
        rows.removeIf(row -> selectionArgs[0].equals(row.getAsString(column)));
        return before - rows.size();
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
