/*
 * Fetches the config's conference by id and stores it, recording one download and the conference's
 * updatedOn as the run's last updated record time.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Conference;

/**
 * Stores the config's conference as the server has it now.
 */
public class SyncCurrentConferenceJob extends SyncJob {
    public SyncCurrentConferenceJob(AppConfig config) {
        super(config);
    }

    @Override
    public void sync() throws Exception {
        // The id is sent as its decimal text, so 12 becomes "12".
        ConferenceDTO conference = getService().conference(String.valueOf(getConferenceId())).body();

        Conference.createOrUpdate(getConfig(), conference);
        mSyncResult.setDownloadCount(1);
        mSyncResult.setLastUpdatedRecordTime(conference.updatedOn);
    }
}
