package com.galvotor.db.models;

import com.galvotor.db.AppConfig;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;

import java.util.HashMap;
import java.util.Map;

/**
 * A meeting of the signed-in user; one asked of another member is kept under minus its server id.
 */
public class Meeting extends BaseModel {
    public static final String TABLE_NAME = "meetings";
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY, title TEXT);";

    /**
     * Removes the local meeting.
     */
    public static void cancel(AppConfig config, long id) throws Exception {
        DbOperation operation = DbOperation.newDelete(TABLE_NAME);
        // The id is matched as given, so a meeting asked of another member needs its negative id.
        operation.setSelection("_id = ?", id);

        // Runs in the config's conference database and notifies observers of
        // getContentUri("meetings").
        config.getDbHelper().processOperation(operation, TABLE_NAME);
    }

    public static boolean exists(AppConfig config, long id) {
        Map<String, Object> params = new HashMap<>();
        // DbHelper.query rewrites the key "id" to the "_id" column.
        params.put("id", id);

        DbRowSet rowSet = findByParams(config, "conference", TABLE_NAME, new String[] {"_id"}, params);
        boolean exists = rowSet.getCount() > 0;
        rowSet.cleanup();

        return exists;
    }
}
