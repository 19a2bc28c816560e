/*
 * Wraps one SQLite file per database id and caches each helper by file name in a static map, so
 * repeated lookups share one helper. Writes go through batchProcess, processOperation or
 * processInsertOperation as DbOperation objects. batchProcess wraps them in a transaction and can
 * then notify ConferenceProvider's URI for a table. Reads go through query, which builds an
 * equality WHERE clause from a map and wraps the cursor in a DbRowSet.
 */
package com.galvotor.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.ConferenceDay;
import com.galvotor.db.models.Meeting;
import com.galvotor.db.models.ZSyncResult;
import com.galvotor.db.models.gen.BaseConference;
import com.galvotor.db.models.gen.BasePendingSurveyTarget;
import com.galvotor.db.models.gen.BaseSurvey;
import com.galvotor.db.models.gen.BaseSurveyResponse;
import com.galvotor.db.models.gen.BaseSurveyTarget;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One SQLite database: "galvotor" is shared by the whole app, "conference" is one per conference.
 */
public class DbHelper extends SQLiteOpenHelper {
    /**
     * The schema for each kind of file; onCreate runs these statements in order when the file is
     * first made.
     */
    private static final String[] APP_TABLES = {BaseConference.CREATE_SQL, ConferenceDay.CREATE_SQL};
    private static final String[] CONFERENCE_TABLES = {BaseSurvey.CREATE_SQL, BaseSurveyTarget.CREATE_SQL,
            BaseSurveyResponse.CREATE_SQL, BasePendingSurveyTarget.CREATE_SQL, Meeting.CREATE_SQL, ZSyncResult.CREATE_SQL};

    /**
     * Keyed by file name, such as "galvotor.db" or "conference_12.db", and touched only inside the
     * synchronized getInstance.
     */
    private static final Map<String, DbHelper> sHelpers = new HashMap<>();

    private final Context mContext;
    private final String[] mCreateSql;

    private DbHelper(Context context, String name, String[] createSql) {
        // The version is fixed at 1, so onUpgrade is not called while it stays at 1.
        super(context, name, null, 1);
        mContext = context;
        mCreateSql = createSql;
    }

    /**
     * One helper per database file and application context.
     */
    public static synchronized DbHelper getInstance(Context context, String dbId, long conferenceId) {
        boolean app = "galvotor".equals(dbId);
        String name = app ? "galvotor.db" : "conference_" + conferenceId + ".db";
        DbHelper helper = sHelpers.get(name);

        // Contexts are compared by reference, and a different context makes a new helper that
        // replaces the cached one for that name. For dbId "conference" and conference 12 the name
        // is "conference_12.db"; any dbId other than "galvotor" gets the conference schema.
        if (helper == null || helper.mContext != context) {
            helper = new DbHelper(context, name, app ? APP_TABLES : CONFERENCE_TABLES);
            sHelpers.put(name, helper);
        }

        return helper;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String sql : mCreateSql) db.execSQL(sql);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void batchProcess(List<DbOperation> operations) throws Exception {
        batchProcess(operations, null);
    }

    /**
     * Runs the operations in one transaction, then tells the observers of table, if one is given.
     */
    public void batchProcess(List<DbOperation> operations, String table) throws Exception {
        SQLiteDatabase db = getWritableDatabase();

        db.beginTransaction();
        try {
            // If any operation throws, setTransactionSuccessful is skipped and endTransaction
            // rolls back the whole batch. The exception then propagates before any notification is
            // sent.
            for (DbOperation operation : operations) operation.execute(db);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }

        if (table != null) mContext.getContentResolver().notifyChange(ConferenceProvider.getContentUri(table), null);
    }

    public void processOperation(DbOperation operation, String table) throws Exception {
        List<DbOperation> operations = new ArrayList<>();
        operations.add(operation);

        batchProcess(operations, table);
    }

    /**
     * Runs alone, outside an explicit transaction, notifies no observer, and returns the row id
     * from DbOperation.execute.
     */
    public long processInsertOperation(DbOperation operation) throws Exception {
        return operation.execute(getWritableDatabase());
    }

    /**
     * Rows of table whose columns equal every value in params; the key "id" stands for "_id".
     */
    public DbRowSet query(String table, String[] projection, Map<String, Object> params) {
        StringBuilder where = new StringBuilder();
        List<String> args = new ArrayList<>();

        if (params != null) {
            // For example, params {conference_id: 2} give "conference_id = ?" with args ["2"], and
            // a null value is bound as the text "null". Null or empty params leave the selection
            // null, so every row is returned.
            for (Map.Entry<String, Object> param : params.entrySet()) {
                if (where.length() > 0) where.append(" AND ");
                where.append("id".equals(param.getKey()) ? "_id" : param.getKey()).append(" = ?");
                args.add(String.valueOf(param.getValue()));
            }
        }

        return new DbRowSet(getReadableDatabase().query(table, projection,
                where.length() > 0 ? where.toString() : null, args.toArray(new String[0]), null, null, null));
    }
}
