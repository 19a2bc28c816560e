/*
 * Exposes the app-wide "galvotor" database through read-only queries, where the last path segment
 * of the URI names the table; insert, update and delete throw UnsupportedOperationException. Each
 * cursor is registered on its request URI, which has the same form that DbHelper.batchProcess
 * notifies through getContentUri, so observers see writes to that table.
 */
package com.galvotor.contentproviders;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;

import com.galvotor.db.AppConfig;

/**
 * Serves the tables of the app-wide database for reading, at content://AUTHORITY/&lt;table&gt;;
 * its cursors follow the changes that DbHelper reports for their table.
 */
public class ConferenceProvider extends ContentProvider {
    public static final String AUTHORITY = "com.galvotor.mmparent.contentproviders.ConferenceProvider";

    public static Uri getContentUri(String table) {
        return Uri.parse("content://" + AUTHORITY + "/" + table);
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        Cursor cursor = new AppConfig(getContext(), 0).getDbHelper("galvotor").getReadableDatabase()
                .query(uri.getLastPathSegment(), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);

        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException("read only");
    }
}
