/*
 * Holds one stored conference and loads it from the conferences table of the app-wide database.
 * findById and findByParams run an equality query through BaseModel, then createFromRowSet builds
 * a Conference from the rows and closes them. initFromRowSet copies only the columns the row set
 * carries. ConferenceReader writes these same column names, and DbHelper creates the table from
 * CREATE_SQL.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.AppConfig;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.Conference;

import java.util.HashMap;
import java.util.Map;

public class BaseConference extends BaseModel {
  private long id;
  private String name;
  private String host;
  private String timezone;
  private String preferencesJson;
  private boolean isPublic;

  public long getId() {
    return this.id;
  }

  public String getName() {
    return this.name;
  }

  public String getHost() {
    return this.host;
  }

  public String getTimezone() {
    return this.timezone;
  }

  /**
   * The conference's preferences as JSON object text, or null.
   */
  public String getPreferencesJson() {
    return this.preferencesJson;
  }

  public boolean isPublic() {
    return this.isPublic;
  }

  public static Conference findById(AppConfig appConfig, long id) {
    Map<String, Object> params = new HashMap<>();
    // DbHelper.query turns the key "id" into "_id", so this matches the primary key.
    params.put("id", id);
    return findByParams(appConfig, params);
  }

  public static Conference findByParams(AppConfig appConfig, Map<String, Object> params) {
    DbRowSet rowSet = findByParams(appConfig, DB_ID, TABLE_NAME, PROJECTION, params);
    return rowSet == null ? null : createFromRowSet(rowSet);
  }

  /**
   * Keeps the last matching row, or null when none matches, and releases the row set.
   */
  public static Conference createFromRowSet(DbRowSet rowSet) {
    Conference model = null;
    for (rowSet.moveToFirst(); !rowSet.isAfterLast(); rowSet.moveToNext()) {
      model = new Conference();
      model.initFromRowSet(rowSet);
    }
    rowSet.cleanup();
    return model;
  }

  public void initFromRowSet(DbRowSet rowSet) {
    // Columns without a field, such as subdomain and start, are skipped, and fields whose column
    // is not projected keep their defaults. isPublic is true only when the stored value is exactly
    // 1; the column defaults to 0.
    for (String colName: rowSet.getColumnNames()) {
      if (colName.equals(COL_ID)) id = rowSet.getLong(COL_ID);
      else if (colName.equals(COL_NAME)) name = rowSet.getString(COL_NAME);
      else if (colName.equals(COL_HOST)) host = rowSet.getString(COL_HOST);
      else if (colName.equals(COL_TIMEZONE)) timezone = rowSet.getString(COL_TIMEZONE);
      else if (colName.equals(COL_PREFERENCES)) preferencesJson = rowSet.getString(COL_PREFERENCES);
      else if (colName.equals(COL_IS_PUBLIC)) isPublic = rowSet.getInt(COL_IS_PUBLIC) == 1;
    }
  }

  public static final String DB_ID = "galvotor";
  public static final String TABLE_NAME = "conferences";
  public static final String COL_ID = "_id";
  public static final String COL_NAME = "name";
  public static final String COL_SUBDOMAIN = "subdomain";
  public static final String COL_HOST = "host";
  public static final String COL_START = "start";
  public static final String COL_TIMEZONE = "timezone";
  public static final String COL_PREFERENCES = "preferences";
  public static final String COL_IS_PUBLIC = "is_public";

  /**
   * Every column of the table, in CREATE_SQL order.
   */
  public static final String[] PROJECTION = new String[] {
    COL_ID,
    COL_NAME,
    COL_SUBDOMAIN,
    COL_HOST,
    COL_START,
    COL_TIMEZONE,
    COL_PREFERENCES,
    COL_IS_PUBLIC
  };

  /**
   * The server id is the INTEGER PRIMARY KEY, so an insert with CONFLICT_REPLACE overwrites the
   * stored row that has the same id.
   */
  public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME +
    " (" + COL_ID + " INTEGER PRIMARY KEY" +
    ", " + COL_NAME + " TEXT NOT NULL" +
    ", " + COL_SUBDOMAIN + " TEXT" +
    ", " + COL_HOST + " TEXT" +
    ", " + COL_START + " TEXT" +
    ", " + COL_TIMEZONE + " TEXT" +
    ", " + COL_PREFERENCES + " TEXT" +
    ", " + COL_IS_PUBLIC + " BOOLEAN DEFAULT 0" +
    ");";
}
