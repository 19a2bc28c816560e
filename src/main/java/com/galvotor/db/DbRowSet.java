/*
 * Wraps a query cursor so callers can either step through it and read columns by name on the
 * current row, or copy every row into DbRow maps at once with getRows. The caller owns the cursor:
 * cleanup closes it, and getRows closes it too, so the row set cannot be read afterwards.
 */
package com.galvotor.db;

import android.database.Cursor;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The result of a query, read row by row or all at once.
 */
public class DbRowSet {
    private final Cursor mCursor;

    public DbRowSet(Cursor cursor) {
        mCursor = cursor;
    }

    /**
     * Reads every row and releases the cursor.
     */
    public List<DbRow> getRows() {
        List<DbRow> rows = new ArrayList<>();

        for (moveToFirst(); !isAfterLast(); moveToNext()) {
            Map<String, Object> values = new HashMap<>();

            for (int i = 0; i < mCursor.getColumnCount(); i++) {
                // Each value keeps the cursor's storage type: integers as Long, floats as Double,
                // blobs as byte[], and text or NULL go through getString.
                switch (mCursor.getType(i)) {
                    case Cursor.FIELD_TYPE_INTEGER: values.put(mCursor.getColumnName(i), mCursor.getLong(i)); break;
                    case Cursor.FIELD_TYPE_FLOAT: values.put(mCursor.getColumnName(i), mCursor.getDouble(i)); break;
                    case Cursor.FIELD_TYPE_BLOB: values.put(mCursor.getColumnName(i), mCursor.getBlob(i)); break;
                    default: values.put(mCursor.getColumnName(i), mCursor.getString(i));
                }
            }
            rows.add(new DbRow(values));
        }
        cleanup();

        return rows;
    }

    public int getCount() {
        return mCursor.getCount();
    }

    public boolean moveToFirst() {
        return mCursor.moveToFirst();
    }

    public boolean isAfterLast() {
        return mCursor.isAfterLast();
    }

    public boolean moveToNext() {
        return mCursor.moveToNext();
    }

    public String[] getColumnNames() {
        return mCursor.getColumnNames();
    }

    public long getLong(String column) {
        // Reads from the current row; getColumnIndexOrThrow throws IllegalArgumentException when
        // the column is not in the projection.
        return mCursor.getLong(mCursor.getColumnIndexOrThrow(column));
    }

    public int getInt(String column) {
        return mCursor.getInt(mCursor.getColumnIndexOrThrow(column));
    }

    public String getString(String column) {
        return mCursor.getString(mCursor.getColumnIndexOrThrow(column));
    }

    public void cleanup() {
        mCursor.close();
    }
}
