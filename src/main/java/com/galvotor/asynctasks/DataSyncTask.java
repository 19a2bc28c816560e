/*
 * Subclasses put their work in sync(). Any exception is logged and turns the result into false.
 * Callers read the Boolean in their own onPostExecute, as ConferenceDataDownloadActivity does.
 */
package com.galvotor.asynctasks;

import android.os.AsyncTask;

import com.galvotor.db.AppConfig;
import com.galvotor.util.Log;

/**
 * Runs sync jobs off the main thread; the result tells whether they all ran.
 */
public abstract class DataSyncTask extends AsyncTask<Void, Void, Boolean> {
    private static final String TAG = "DataSyncTask";

    private final AppConfig mConfig;

    public DataSyncTask(AppConfig config) {
        mConfig = config;
    }

    public AppConfig getConfig() {
        return mConfig;
    }

    protected abstract void sync() throws Exception;

    @Override
    protected Boolean doInBackground(Void... params) {
        // The result is true only when sync() returns without throwing.
        try {
            sync();
            return true;
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return false;
        }
    }
}
