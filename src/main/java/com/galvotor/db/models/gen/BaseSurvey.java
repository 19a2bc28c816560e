/*
 * Names the surveys table of each conference database and its columns.
 */
package com.galvotor.db.models.gen;

import com.galvotor.db.models.BaseModel;

public class BaseSurvey extends BaseModel {
  public static final String DB_ID = "conference";
  public static final String TABLE_NAME = "surveys";
  public static final String COL_ID = "_id";
  public static final String COL_NAME = "name";
  public static final String COL_UPDATED_ON = "updated_on";

  /**
   * _id holds the server's survey id, so replacing by id keeps one row per survey.
   */
  public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME +
    " (" + COL_ID + " INTEGER PRIMARY KEY" +
    ", " + COL_NAME + " TEXT" +
    ", " + COL_UPDATED_ON + " TEXT" +
    ");";
}
