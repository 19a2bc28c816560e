/*
 * Maps rows of the survey_responses table in the "conference" database to SurveyResponse objects
 * and sends writes back to it. Each finder builds a parameter map and gets a DbRowSet from the
 * five-argument findByParams inherited from BaseModel. It passes that row set to createFromRowSet
 * or createAllFromRowSet, which walk the rows and fill each new model through initFromRowSet.
 * Write methods forward DbOperation objects to the helper that AppConfig returns for DB_ID. The
 * static constants at the end supply the column names, the default projection, qualified names and
 * the DDL that these methods and callers share.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.AppConfig;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.SurveyResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds one survey response row, linking a user id to a survey target id with two text timestamps.
 */
public class BaseSurveyResponse extends BaseModel {
  /**
   * initFromRowSet sets these fields from a row; a field whose column is not in the projection
   * keeps its Java default, 0 or null.
   */
  private long id;
  private long userId;
  private long surveyTargetId;
  /**
   * Timestamps stay as the raw TEXT column value and are not parsed here.
   */
  private String createdOn;
  private String updatedOn;

  public long getId() {
    return this.id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getUserId() {
    return this.userId;
  }

  public void setUserId(long userId) {
    this.userId = userId;
  }

  public long getSurveyTargetId() {
    return this.surveyTargetId;
  }

  public void setSurveyTargetId(long surveyTargetId) {
    this.surveyTargetId = surveyTargetId;
  }

  public String getCreatedOn() {
    return this.createdOn;
  }

  public void setCreatedOn(String createdOn) {
    this.createdOn = createdOn;
  }

  public String getUpdatedOn() {
    return this.updatedOn;
  }

  public void setUpdatedOn(String updatedOn) {
    this.updatedOn = updatedOn;
  }

  public static SurveyResponse findById(AppConfig appConfig, long id) {
    return findById(appConfig, PROJECTION, id);
  }

  /**
   * Puts the id into a one-entry map under the key "id" and delegates to findByParams, so it
   * returns null when that lookup gives no row set.
   */
  public static SurveyResponse findById(AppConfig appConfig, String[] projection, long id) {
    Map<String, Object> params = new HashMap<>();
    params.put("id", id);
    return findByParams(appConfig, projection, params);
  }

  /**
   * Called once per row by both createFrom methods to get a fresh SurveyResponse before its fields
   * are filled.
   */
  public static SurveyResponse getEmptyInstance(DbRowSet rowSet) {
    return new SurveyResponse();
  }

  public static SurveyResponse findByParams(AppConfig appConfig, Map<String, Object> params) {
    return findByParams(appConfig, PROJECTION, params);
  }

  /**
   * A null row set yields null; otherwise createFromRowSet reads the row set and cleans it up.
   */
  public static SurveyResponse findByParams(AppConfig appConfig, String[] projection, Map<String, Object> params) {
    DbRowSet rowSet = findByParams(appConfig, DB_ID, TABLE_NAME, projection, params);
    return rowSet == null ? null : createFromRowSet(rowSet);
  }

  public static List<SurveyResponse> findAllByParams(AppConfig appConfig, Map<String, Object> params) {
    return findAllByParams(appConfig, PROJECTION, params);
  }

  /**
   * Returns null, not an empty list, when the inherited lookup gives no row set; a row set with no
   * rows gives an empty list.
   */
  public static List<SurveyResponse> findAllByParams(AppConfig appConfig, String[] projection, Map<String, Object> params) {
    DbRowSet rowSet = findByParams(appConfig, DB_ID, TABLE_NAME, projection, params);
    return rowSet == null ? null : createAllFromRowSet(rowSet);
  }

  public static DbRowSet findRowSetByParams(AppConfig appConfig, Map<String, Object> params) {
    return findRowSetByParams(appConfig, PROJECTION, params);
  }

  /**
   * Returns the row set without building models or calling cleanup, so releasing it is left to the
   * caller.
   */
  public static DbRowSet findRowSetByParams(AppConfig appConfig, String[] projection, Map<String, Object> params) {
    return findByParams(appConfig, DB_ID, TABLE_NAME, projection, params);
  }

  /**
   * Builds a model for every row but keeps only the last, so with three rows the result holds row
   * three's values; with no rows it returns null. Pass false for cleanup to go on using the row
   * set afterwards.
   */
  public static SurveyResponse createFromRowSet(DbRowSet rowSet, boolean cleanup) {
    SurveyResponse model = null;
    for (rowSet.moveToFirst(); !rowSet.isAfterLast(); rowSet.moveToNext()) {
      model = SurveyResponse.getEmptyInstance(rowSet);
      model.initFromRowSet(rowSet);
    }
    if (cleanup) {
      rowSet.cleanup();
    }
    return model;
  }

  public static SurveyResponse createFromRowSet(DbRowSet rowSet) {
    return createFromRowSet(rowSet, true);
  }

  public static List<SurveyResponse> createAllFromRowSet(DbRowSet rowSet) {
    return createAllFromRowSet(rowSet, true);
  }

  /**
   * Starts at the first row whatever the cursor position was, and adds one model per row in row
   * order.
   */
  public static List<SurveyResponse> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
    List<SurveyResponse> models = new ArrayList<>();
    for (rowSet.moveToFirst(); !rowSet.isAfterLast(); rowSet.moveToNext()) {
      SurveyResponse model = SurveyResponse.getEmptyInstance(rowSet);
      model.initFromRowSet(rowSet);
      models.add(model);
    }
    if (cleanup) {
      rowSet.cleanup();
    }
    return models;
  }

  /**
   * This method and processOperation pass TABLE_NAME to the helper, while processInsertOperation
   * passes only the operation and returns the helper's long result.
   */
  public static void batchProcess(AppConfig appConfig, List<DbOperation> ops) throws Exception {
    appConfig.getDbHelper(DB_ID).batchProcess(ops, TABLE_NAME);
  }

  public static void processOperation(AppConfig appConfig, DbOperation op) throws Exception {
    appConfig.getDbHelper(DB_ID).processOperation(op, TABLE_NAME);
  }

  public static long processInsertOperation(AppConfig appConfig, DbOperation op) throws Exception {
    return appConfig.getDbHelper(DB_ID).processInsertOperation(op);
  }

  /**
   * Reads only the columns present in the row set, so a projection of just COL_ID and COL_USER_ID
   * leaves surveyTargetId at 0 and both timestamps null.
   */
  public void initFromRowSet(DbRowSet rowSet) {
    for (String colName: rowSet.getColumnNames()) {
      if (colName.equals(COL_ID)) id = rowSet.getLong(COL_ID);
      else if (colName.equals(COL_USER_ID)) userId = rowSet.getLong(COL_USER_ID);
      else if (colName.equals(COL_SURVEY_TARGET_ID)) surveyTargetId = rowSet.getLong(COL_SURVEY_TARGET_ID);
      else if (colName.equals(COL_CREATED_ON)) createdOn = rowSet.getString(COL_CREATED_ON);
      else if (colName.equals(COL_UPDATED_ON)) updatedOn = rowSet.getString(COL_UPDATED_ON);
    }
  }

  public static final String DB_ID = "conference";
  public static final String TABLE_NAME = "survey_responses";
  public static final String COL_ID = "_id";
  public static final String COL_USER_ID = "user_id";
  public static final String COL_SURVEY_TARGET_ID = "survey_target_id";
  public static final String COL_CREATED_ON = "created_on";
  public static final String COL_UPDATED_ON = "updated_on";

  /**
   * Default column list for the overloads that take no projection; its order matches CREATE_SQL.
   */
  public static final String[] PROJECTION = new String[] {
    COL_ID,
    COL_USER_ID,
    COL_SURVEY_TARGET_ID,
    COL_CREATED_ON,
    COL_UPDATED_ON
  };
  /**
   * Maps each bare column name to its table-qualified form aliased back to the bare name, so a
   * qualified select still yields column names that initFromRowSet recognises.
   */
  public static final Map<String, String> PROJECTION_MAP;
  static {
    // Built in a local map and assigned once, so the final field is set a single time in the
    // static initializer.
    Map<String, String> projectionMap = new HashMap<>();
    projectionMap.put(COL_ID, SurveyResponse.Q_COL_ID + " AS " + COL_ID);
    projectionMap.put(COL_USER_ID, SurveyResponse.Q_COL_USER_ID + " AS " + COL_USER_ID);
    projectionMap.put(COL_SURVEY_TARGET_ID, SurveyResponse.Q_COL_SURVEY_TARGET_ID + " AS " + COL_SURVEY_TARGET_ID);
    projectionMap.put(COL_CREATED_ON, SurveyResponse.Q_COL_CREATED_ON + " AS " + COL_CREATED_ON);
    projectionMap.put(COL_UPDATED_ON, SurveyResponse.Q_COL_UPDATED_ON + " AS " + COL_UPDATED_ON);
    PROJECTION_MAP = projectionMap;
  }

  /**
   * Each qualified name is TABLE_NAME, a dot and the column, for example
   * "survey_responses.user_id".
   */
  public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
  public static final String Q_COL_USER_ID = TABLE_NAME + "." + COL_USER_ID;
  public static final String Q_COL_SURVEY_TARGET_ID = TABLE_NAME + "." + COL_SURVEY_TARGET_ID;
  public static final String Q_COL_CREATED_ON = TABLE_NAME + "." + COL_CREATED_ON;
  public static final String Q_COL_UPDATED_ON = TABLE_NAME + "." + COL_UPDATED_ON;

  public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
  /**
   * The key column autoincrements, both ids are NOT NULL, and the two timestamps are optional
   * TEXT.
   */
  public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME +
    " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
    ", " + COL_USER_ID + " INTEGER NOT NULL" +
    ", " + COL_SURVEY_TARGET_ID + " INTEGER NOT NULL" +
    ", " + COL_CREATED_ON + " TEXT" +
    ", " + COL_UPDATED_ON + " TEXT" +
    ");";
  /**
   * Removes every row but keeps the table, unlike DROP_SQL.
   */
  public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";
}
