package com.galvotor.db;

import java.util.Map;

/**
 * One row's values by column name.
 */
public class DbRow {
    private final Map<String, Object> mValues;

    public DbRow(Map<String, Object> values) {
        mValues = values;
    }

    public Object get(String column) {
        // Returns null both for a NULL value and for a column not in the row.
        return mValues.get(column);
    }
}
