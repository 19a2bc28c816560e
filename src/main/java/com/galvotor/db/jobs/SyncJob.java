package com.galvotor.db.jobs;

import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorService;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.ZSyncResult;

/**
 * One download from the web API into the database; execute keeps what the run got as a
 * ZSyncResult of the job's class.
 */
public abstract class SyncJob {
    private final AppConfig mConfig;
    protected ZSyncResult mSyncResult;

    public SyncJob(AppConfig config) {
        mConfig = config;
        // getClass gives the concrete job class, so each job kind keeps its own result rows.
        mSyncResult = new ZSyncResult(getClass());
    }

    public abstract void sync() throws Exception;

    public void execute() throws Exception {
        // The result is saved only when sync returns. If sync throws, no row is written and the
        // previous run's time stays the latest.
        sync();
        mSyncResult.save(mConfig);
    }

    public AppConfig getConfig() {
        return mConfig;
    }

    public GalvotorService getService() {
        // Looked up on every call from the config.
        return Galvotor.getInstance(getConfig()).getService();
    }

    public long getConferenceId() {
        return mConfig.getConferenceId();
    }

    public boolean isPeriodicSync() {
        return mConfig.isPeriodicSync();
    }

    public int getDownloadCount() {
        return mSyncResult.getDownloadCount();
    }
}
