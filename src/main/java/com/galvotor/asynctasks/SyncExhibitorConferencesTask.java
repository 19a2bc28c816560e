/*
 * Runs SyncExhibitorConferencesJob off the main thread; the result is false if the job throws.
 */
package com.galvotor.asynctasks;

import com.galvotor.db.AppConfig;
import com.galvotor.db.jobs.SyncExhibitorConferencesJob;

public class SyncExhibitorConferencesTask extends DataSyncTask {
    public SyncExhibitorConferencesTask(AppConfig config) {
        super(config);
    }

    @Override
    protected void sync() throws Exception {
        new SyncExhibitorConferencesJob(getConfig()).execute();
    }
}
