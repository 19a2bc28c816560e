package com.galvotor.db;

import android.content.Context;
import android.preference.PreferenceManager;

import com.galvotor.R;
import com.galvotor.api.config.Configuration;

/**
 * The app's settings for one conference (0 for none): its databases and how to reach the web API.
 */
public class AppConfig implements Configuration {
    /**
     * SharedPreferences key that overrides the endpoint resource, so a run can point the app at
     * another server.
     */
    public static final String ENDPOINT_KEY = "endpoint";

    protected final Context mContext;
    protected long mConferenceId;
    private boolean mPeriodicSync;

    public AppConfig(Context context, long conferenceId) {
        // DbHelper.getInstance compares contexts by identity. Keeping the application context lets
        // every config share one helper per file.
        mContext = context.getApplicationContext();
        mConferenceId = conferenceId;
    }

    public long getConferenceId() {
        return mConferenceId;
    }

    /**
     * "galvotor" is the app-wide database; "conference" is this conference's own.
     */
    public DbHelper getDbHelper(String dbId) {
        // The conference id only names the "conference" file; "galvotor" is one file for every id.
        return DbHelper.getInstance(mContext, dbId, mConferenceId);
    }

    public DbHelper getDbHelper() {
        return getDbHelper("conference");
    }

    public String getApplicationId() {
        return mContext.getString(R.string.application_id);
    }

    /**
     * A preference stored under ENDPOINT_KEY wins over the resource.
     */
    public String getDefaultEndpoint() {
        return PreferenceManager.getDefaultSharedPreferences(mContext)
                .getString(ENDPOINT_KEY, mContext.getString(R.string.default_endpoint));
    }

    public String getEndpoint() {
        return getDefaultEndpoint();
    }

    public String getToken() {
        return null;
    }

    public String getUserAgent() {
        return mContext.getString(R.string.app_name) + " Android";
    }

    /**
     * The conference this app is built for; 0 for the app that lists every conference.
     */
    public long getNativeAppConferenceId() {
        return mContext.getResources().getInteger(R.integer.native_app_conference_id);
    }

    public AppConfig getParentConferenceConfig() {
        // This is a new instance, so the periodic sync flag starts false and is not carried over.
        return new AppConfig(mContext, getNativeAppConferenceId());
    }

    /**
     * True while this config runs a periodic sync, as opposed to one asked for by hand.
     */
    public boolean isPeriodicSync() {
        return mPeriodicSync;
    }

    public void setPeriodicSync(boolean periodicSync) {
        mPeriodicSync = periodicSync;
    }
}
