/*
 * Downloads the conference list page by page, starting at page 1, and stores it through
 * Conference.createOrUpdate. The total number of conferences is recorded as the run's download
 * count.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Conference;

import java.util.ArrayList;
import java.util.List;

/**
 * Stores the conferences that the server lists, asking for pages until one comes back empty.
 */
public class SyncConferencesJob extends SyncJob {
    public SyncConferencesJob(AppConfig config) {
        super(config);
    }

    @Override
    public void sync() throws Exception {
        List<ConferenceDTO> conferences = new ArrayList<>();
        List<ConferenceDTO> subSet;

        // For example, pages of 20 and 5 followed by an empty page make three requests and store
        // 25 conferences; the empty page ends the loop.
        for (int page = 1; !(subSet = getService().conferences(page).body()).isEmpty(); page++) {
            conferences.addAll(subSet);
        }

        Conference.createOrUpdate(getConfig(), conferences);
        mSyncResult.setDownloadCount(conferences.size());
    }
}
