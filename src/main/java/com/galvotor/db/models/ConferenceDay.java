/*
 * Reads a conference's stored days from the conference_days table of the app-wide database.
 */
package com.galvotor.db.models;

import com.galvotor.db.AppConfig;
import com.galvotor.db.DbRowSet;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One day of a conference, as "yyyy-MM-dd".
 */
public class ConferenceDay extends BaseModel {
    public static final String TABLE_NAME = "conference_days";
    public static final String COL_CONFERENCE_ID = "conference_id";
    public static final String COL_DAY = "day";
    /**
     * SQLite generates _id, so each day insert adds a new row instead of replacing one; stale days
     * are removed only by deleting on conference_id.
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + COL_CONFERENCE_ID + " INTEGER NOT NULL, " + COL_DAY + " TEXT NOT NULL);";

    private String day;

    public String getDay() {
        return day;
    }

    public static List<ConferenceDay> findAllByConferenceId(AppConfig config, long conferenceId) {
        Map<String, Object> params = new HashMap<>();
        params.put(COL_CONFERENCE_ID, conferenceId);

        List<ConferenceDay> days = new ArrayList<>();
        // Only the day column is projected, so each ConferenceDay holds just its day. No sort
        // order is given, so days come back in SQLite's order, and an unknown conference yields an
        // empty list.
        DbRowSet rowSet = findByParams(config, "galvotor", TABLE_NAME, new String[] {COL_DAY}, params);

        for (rowSet.moveToFirst(); !rowSet.isAfterLast(); rowSet.moveToNext()) {
            ConferenceDay conferenceDay = new ConferenceDay();
            conferenceDay.day = rowSet.getString(COL_DAY);
            days.add(conferenceDay);
        }
        rowSet.cleanup();

        return days;
    }
}
