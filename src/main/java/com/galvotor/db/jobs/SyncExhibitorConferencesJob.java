/*
 * Pages through exhibitor conferences, collects every page into one list, and then writes them all
 * in a single batch and records how many were downloaded.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Conference;

import java.util.ArrayList;
import java.util.List;

public class SyncExhibitorConferencesJob extends SyncJob {
    public SyncExhibitorConferencesJob(AppConfig config) {
        super(config);
    }

    @Override
    public void sync() throws Exception  {
        // The client is built from the parent conference configuration rather than from this job's
        // own service.
        Galvotor client = Galvotor.getInstance(getConfig().getParentConferenceConfig());
        int page = 1;
        int downloadCount = 0;
        List<ConferenceDTO> conferences = new ArrayList<>();

        // Pages are requested from 1 upward until one comes back empty. For example, pages of 20,
        // 20 and 0 make three requests and give a count of 40.
        while (true) {
            List<ConferenceDTO> subSet = client.getService().exhibitorConferences(page).body();

            downloadCount += subSet.size();
            conferences.addAll(subSet);

            if (subSet.isEmpty())
                break;
            else
                page++;
        }

        Conference.createOrUpdate(getConfig(), conferences);
        mSyncResult.setDownloadCount(downloadCount);
    }
}
