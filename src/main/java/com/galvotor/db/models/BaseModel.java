package com.galvotor.db.models;

import com.galvotor.db.AppConfig;
import com.galvotor.db.DbRowSet;

import java.util.Map;

public class BaseModel {
    /**
     * Rows of table in the database dbId whose columns equal every value in params, values bound
     * as parameters; the key "id" stands for the "_id" column.
     */
    public static DbRowSet findByParams(AppConfig appConfig, String dbId, String table, String[] projection, Map<String, Object> params) {
        // dbId picks the file: "galvotor" for the app-wide database, anything else for the
        // config's conference.
        return appConfig.getDbHelper(dbId).query(table, projection, params);
    }
}
