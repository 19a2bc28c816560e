/*
 * Runs SyncConferencesJob off the main thread; the result is false if the job throws.
 */
package com.galvotor.asynctasks;

import com.galvotor.db.AppConfig;
import com.galvotor.db.jobs.SyncConferencesJob;

public class SyncConferencesTask extends DataSyncTask {
    public SyncConferencesTask(AppConfig config) {
        super(config);
    }

    @Override
    protected void sync() throws Exception {
        new SyncConferencesJob(getConfig()).execute();
    }
}
