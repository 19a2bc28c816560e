package com.galvotor.db;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

/**
 * One change to a table: a delete of the rows that the selection picks (all without one), or an
 * insert that replaces the row with the same key.
 */
public class DbOperation {
    private final String mTable;
    private final ContentValues mValues;
    private String mSelection;
    private String[] mSelectionArgs;

    private DbOperation(String table, ContentValues values) {
        mTable = table;
        mValues = values;
    }

    public static DbOperation newDelete(String table) {
        return new DbOperation(table, null);
    }

    public static DbOperation newInsertOrReplace(String table, ContentValues values) {
        return new DbOperation(table, values);
    }

    public void setSelection(String selection, Object... args) {
        mSelection = selection;
        // The number of args must equal the number of "?" in the selection; no args gives an empty
        // array.
        mSelectionArgs = new String[args.length];

        for (int i = 0; i < args.length; i++) mSelectionArgs[i] = String.valueOf(args[i]);
    }

    /**
     * Returns the new row id of an insert, or the number of rows deleted.
     */
    long execute(SQLiteDatabase db) {
        // With no values this is a delete; a null selection deletes every row.
        if (mValues == null) return db.delete(mTable, mSelection, mSelectionArgs);

        // CONFLICT_REPLACE deletes any row clashing on a key or unique constraint, then inserts.
        // Returns the new row id, or -1 on error.
        return db.insertWithOnConflict(mTable, null, mValues, SQLiteDatabase.CONFLICT_REPLACE);
    }
}
