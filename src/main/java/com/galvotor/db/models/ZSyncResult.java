package com.galvotor.db.models;

import android.content.ContentValues;
import android.database.Cursor;

import com.galvotor.db.AppConfig;
import com.galvotor.db.DbOperation;

/**
 * What one run of a sync job got: how many records, and the update time up to which the server's
 * records are held. Each run is kept as a row of the conference's database.
 */
public class ZSyncResult extends BaseModel {
    public static final String TABLE_NAME = "z_sync_results";
    /**
     * One row per run. AUTOINCREMENT keeps _id rising in insert order, which
     * getLastUpdatedRecordTime takes as "latest".
     */
    public static final String CREATE_SQL = "CREATE TABLE " + TABLE_NAME + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "job TEXT NOT NULL, download_count INTEGER DEFAULT 0, last_updated_record_time TEXT);";

    private final String mJob;
    private int mDownloadCount;
    private String mLastUpdatedRecordTime;

    public ZSyncResult(Class<?> job) {
        // Stored as the fully qualified class name; renaming the job class starts its history
        // afresh.
        mJob = job.getName();
    }

    /**
     * The newest update time that a run of job recorded; null when none did.
     */
    public static String getLastUpdatedRecordTime(AppConfig config, Class<?> job) {
        // Picks the newest run that set a time, not the largest time. With rows (1, T1), (2,
        // null), (3, T3) this gives T3; if row 3 were null it would give T1.
        Cursor cursor = config.getDbHelper().getReadableDatabase().rawQuery("SELECT last_updated_record_time FROM "
                + TABLE_NAME + " WHERE job = ? AND last_updated_record_time IS NOT NULL ORDER BY _id DESC LIMIT 1",
                new String[] {job.getName()});

        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }

    public int getDownloadCount() {
        return mDownloadCount;
    }

    public void setDownloadCount(int downloadCount) {
        mDownloadCount = downloadCount;
    }

    public void setLastUpdatedRecordTime(String lastUpdatedRecordTime) {
        mLastUpdatedRecordTime = lastUpdatedRecordTime;
    }

    public void save(AppConfig config) throws Exception {
        ContentValues values = new ContentValues();
        values.put("job", mJob);
        values.put("download_count", mDownloadCount);
        values.put("last_updated_record_time", mLastUpdatedRecordTime);

        // The values carry no _id, so replace never meets an existing row. Each save adds a row
        // and sends no change notification.
        config.getDbHelper().processInsertOperation(DbOperation.newInsertOrReplace(TABLE_NAME, values));
    }
}
