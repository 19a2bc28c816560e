/*
 * Fetches every survey of the conference and rewrites the stored surveys through Survey.recreate.
 * It records how many arrived and the latest updatedOn among them.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.SurveyDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Survey;

import java.util.List;

/**
 * Replaces the stored surveys with the conference's surveys on the server.
 */
public class SyncSurveysJob extends SyncJob {
    public SyncSurveysJob(AppConfig config) {
        super(config);
    }

    @Override
    public void sync() throws Exception {
        List<SurveyDTO> surveys = getService().surveys().body();
        String lastUpdated = null;

        Survey.recreate(getConfig(), surveys);

        for (SurveyDTO survey : surveys) {
            // lastUpdated starts null and takes a survey's updatedOn whenever DateUtils.compare
            // returns 1 for it against the current value.
            if (DateUtils.compare(survey.updatedOn, lastUpdated) == 1) lastUpdated = survey.updatedOn;
        }
        mSyncResult.setDownloadCount(surveys.size());
        mSyncResult.setLastUpdatedRecordTime(lastUpdated);
    }
}
