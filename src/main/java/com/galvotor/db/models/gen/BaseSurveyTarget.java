/*
 * Maps rows of the survey_targets table in the "conference" database to SurveyTarget objects; each
 * row ties a survey id to a zId and zTypeId pair plus a required flag. Each lookup builds a
 * parameter map and gets a DbRowSet from the five-argument findByParams inherited from BaseModel.
 * It passes that row set to createFromRowSet or createAllFromRowSet, which fill each new model
 * through initFromRowSet. Writes forward DbOperation objects to the helper that AppConfig returns
 * for DB_ID. The constants at the end give these methods their names, projections and DDL.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.AppConfig;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.models.BaseModel;
import com.galvotor.db.models.SurveyTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BaseSurveyTarget extends BaseModel {
  /**
   * initFromRowSet sets these fields; any column left out of the projection leaves its field at 0
   * or false.
   */
  private long id;
  private long surveyId;
  private long zId;
  private long zTypeId;
  /**
   * Stored as an integer column and read back as true only when the stored value is exactly 1.
   */
  private boolean required;

  public long getId() {
    return this.id;
  }

  public void setId(long id) {
    this.id = id;
  }

  public long getSurveyId() {
    return this.surveyId;
  }

  public void setSurveyId(long surveyId) {
    this.surveyId = surveyId;
  }

  public long getZId() {
    return this.zId;
  }

  public void setZId(long zId) {
    this.zId = zId;
  }

  public long getZTypeId() {
    return this.zTypeId;
  }

  public void setZTypeId(long zTypeId) {
    this.zTypeId = zTypeId;
  }

  public boolean required() {
    return this.required;
  }

  public void setRequired(boolean required) {
    this.required = required;
  }

  public static SurveyTarget findById(AppConfig appConfig, long id) {
    return findById(appConfig, PROJECTION, id);
  }

  /**
   * Wraps the id in a one-entry map keyed "id" and returns whatever findByParams returns, null
   * included.
   */
  public static SurveyTarget findById(AppConfig appConfig, String[] projection, long id) {
    Map<String, Object> params = new HashMap<>();
    params.put("id", id);
    return findByParams(appConfig, projection, params);
  }

  public static SurveyTarget getEmptyInstance(DbRowSet rowSet) {
    return new SurveyTarget();
  }

  public static SurveyTarget findByParams(AppConfig appConfig, Map<String, Object> params) {
    return findByParams(appConfig, PROJECTION, params);
  }

  /**
   * A null row set yields null; otherwise createFromRowSet reads the row set and then cleans it
   * up.
   */
  public static SurveyTarget findByParams(AppConfig appConfig, String[] projection, Map<String, Object> params) {
    DbRowSet rowSet = findByParams(appConfig, DB_ID, TABLE_NAME, projection, params);
    return rowSet == null ? null : createFromRowSet(rowSet);
  }

  public static List<SurveyTarget> findAllByParams(AppConfig appConfig, Map<String, Object> params) {
    return findAllByParams(appConfig, PROJECTION, params);
  }

  /**
   * Gives null when the inherited lookup gives no row set, and an empty list when the row set has
   * no rows.
   */
  public static List<SurveyTarget> findAllByParams(AppConfig appConfig, String[] projection, Map<String, Object> params) {
    DbRowSet rowSet = findByParams(appConfig, DB_ID, TABLE_NAME, projection, params);
    return rowSet == null ? null : createAllFromRowSet(rowSet);
  }

  public static DbRowSet findRowSetByParams(AppConfig appConfig, Map<String, Object> params) {
    return findRowSetByParams(appConfig, PROJECTION, params);
  }

  /**
   * Hands back the row set without building models or cleaning it up, so the caller is left to
   * release it.
   */
  public static DbRowSet findRowSetByParams(AppConfig appConfig, String[] projection, Map<String, Object> params) {
    return findByParams(appConfig, DB_ID, TABLE_NAME, projection, params);
  }

  /**
   * Every row is turned into a model but only the last is kept, so two rows return the second
   * row's values and an empty row set returns null. Cleanup runs only when the flag is true.
   */
  public static SurveyTarget createFromRowSet(DbRowSet rowSet, boolean cleanup) {
    SurveyTarget model = null;
    for (rowSet.moveToFirst(); !rowSet.isAfterLast(); rowSet.moveToNext()) {
      model = SurveyTarget.getEmptyInstance(rowSet);
      model.initFromRowSet(rowSet);
    }
    if (cleanup) {
      rowSet.cleanup();
    }
    return model;
  }

  public static SurveyTarget createFromRowSet(DbRowSet rowSet) {
    return createFromRowSet(rowSet, true);
  }

  public static List<SurveyTarget> createAllFromRowSet(DbRowSet rowSet) {
    return createAllFromRowSet(rowSet, true);
  }

  /**
   * Rewinds to the first row before looping and keeps one model per row in row order.
   */
  public static List<SurveyTarget> createAllFromRowSet(DbRowSet rowSet, boolean cleanup) {
    List<SurveyTarget> models = new ArrayList<>();
    for (rowSet.moveToFirst(); !rowSet.isAfterLast(); rowSet.moveToNext()) {
      SurveyTarget model = SurveyTarget.getEmptyInstance(rowSet);
      model.initFromRowSet(rowSet);
      models.add(model);
    }
    if (cleanup) {
      rowSet.cleanup();
    }
    return models;
  }

  /**
   * The table name goes to the helper here and in processOperation; processInsertOperation passes
   * only the operation and returns the helper's long result.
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
   * Only columns present in the row set are read. The flag maps 1 to true, so a stored 0 or 2 both
   * read as false.
   */
  public void initFromRowSet(DbRowSet rowSet) {
    for (String colName: rowSet.getColumnNames()) {
      if (colName.equals(COL_ID)) id = rowSet.getLong(COL_ID);
      else if (colName.equals(COL_SURVEY_ID)) surveyId = rowSet.getLong(COL_SURVEY_ID);
      else if (colName.equals(COL_Z_ID)) zId = rowSet.getLong(COL_Z_ID);
      else if (colName.equals(COL_Z_TYPE_ID)) zTypeId = rowSet.getLong(COL_Z_TYPE_ID);
      else if (colName.equals(COL_REQUIRED)) required = rowSet.getInt(COL_REQUIRED) == 1;
    }
  }

  public static final String DB_ID = "conference";
  public static final String TABLE_NAME = "survey_targets";
  public static final String COL_ID = "_id";
  public static final String COL_SURVEY_ID = "survey_id";
  public static final String COL_Z_ID = "z_id";
  public static final String COL_Z_TYPE_ID = "z_type_id";
  public static final String COL_REQUIRED = "required";

  /**
   * Default projection for the overloads without a projection argument, listed in CREATE_SQL
   * order.
   */
  public static final String[] PROJECTION = new String[] {
    COL_ID,
    COL_SURVEY_ID,
    COL_Z_ID,
    COL_Z_TYPE_ID,
    COL_REQUIRED
  };
  /**
   * Each bare column maps to its qualified name aliased back to itself, so initFromRowSet still
   * matches the result columns.
   */
  public static final Map<String, String> PROJECTION_MAP;
  static {
    Map<String, String> projectionMap = new HashMap<>();
    projectionMap.put(COL_ID, SurveyTarget.Q_COL_ID + " AS " + COL_ID);
    projectionMap.put(COL_SURVEY_ID, SurveyTarget.Q_COL_SURVEY_ID + " AS " + COL_SURVEY_ID);
    projectionMap.put(COL_Z_ID, SurveyTarget.Q_COL_Z_ID + " AS " + COL_Z_ID);
    projectionMap.put(COL_Z_TYPE_ID, SurveyTarget.Q_COL_Z_TYPE_ID + " AS " + COL_Z_TYPE_ID);
    projectionMap.put(COL_REQUIRED, SurveyTarget.Q_COL_REQUIRED + " AS " + COL_REQUIRED);
    PROJECTION_MAP = projectionMap;
  }

  /**
   * Built as TABLE_NAME, a dot and the column, for example "survey_targets.z_id".
   */
  public static final String Q_COL_ID = TABLE_NAME + "." + COL_ID;
  public static final String Q_COL_SURVEY_ID = TABLE_NAME + "." + COL_SURVEY_ID;
  public static final String Q_COL_Z_ID = TABLE_NAME + "." + COL_Z_ID;
  public static final String Q_COL_Z_TYPE_ID = TABLE_NAME + "." + COL_Z_TYPE_ID;
  public static final String Q_COL_REQUIRED = TABLE_NAME + "." + COL_REQUIRED;

  public static final String DROP_SQL = "DROP TABLE IF EXISTS " + TABLE_NAME + ";";
  /**
   * The three id columns are NOT NULL, and required defaults to 0, so a row inserted without it
   * reads back as false.
   */
  public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME +
    " (" + COL_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" +
    ", " + COL_SURVEY_ID + " INTEGER NOT NULL" +
    ", " + COL_Z_ID + " INTEGER NOT NULL" +
    ", " + COL_Z_TYPE_ID + " INTEGER NOT NULL" +
    ", " + COL_REQUIRED + " BOOLEAN DEFAULT 0" +
    ");";
  /**
   * Empties the table but keeps its definition, unlike DROP_SQL.
   */
  public static final String DELETE_SQL = "DELETE FROM " + TABLE_NAME + ";";
}
