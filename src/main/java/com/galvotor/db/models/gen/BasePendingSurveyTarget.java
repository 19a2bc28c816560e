/*
 * Names the pending_survey_targets table of the conference database and queries it by column
 * equality.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.AppConfig;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;

import java.util.Map;

public class BasePendingSurveyTarget extends BaseModel {
  /**
   * Returns the row set still open; the caller must read it and then call cleanup or getRows to
   * close the cursor.
   */
  public static DbRowSet findRowSetByParams(AppConfig appConfig, Map<String, Object> params) {
    return findByParams(appConfig, DB_ID, TABLE_NAME, PROJECTION, params);
  }

  public static final String DB_ID = "conference";
  public static final String TABLE_NAME = "pending_survey_targets";
  public static final String COL_ID = "_id";
  public static final String COL_ACTIVATION_TIME = "activation_time";
  public static final String COL_DISPLAY_VALUE = "display_value";
  public static final String COL_SURVEY_REQUIRED = "survey_required";

  public static final String[] PROJECTION = new String[] {
    COL_ID,
    COL_ACTIVATION_TIME,
    COL_DISPLAY_VALUE,
    COL_SURVEY_REQUIRED
  };

  /**
   * SQLite generates _id when none is given, and survey_required defaults to 0.
   */
  public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME +
    " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
    ", " + COL_ACTIVATION_TIME + " TEXT" +
    ", " + COL_DISPLAY_VALUE + " TEXT" +
    ", " + COL_SURVEY_REQUIRED + " BOOLEAN DEFAULT 0" +
    ");";
}
