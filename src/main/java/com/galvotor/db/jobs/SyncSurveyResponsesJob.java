/*
 * Downloads one page of survey responses changed since a given time, saves them, and reports the
 * count and, for periodic syncs, the update time of the last record.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.SurveyResponseDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.SurveyResponse;

import java.util.List;

public class SyncSurveyResponsesJob extends SyncJob {
    private int mPage;
    private String mLastUpdated;

    public SyncSurveyResponsesJob(AppConfig config, int page, String lastUpdated) {
        super(config);
        mPage = page;
        mLastUpdated = lastUpdated;
    }

    @Override
    public void sync() throws Exception {
        List<SurveyResponseDTO> surveyResponses = getService().surveyResponses(mPage, mLastUpdated).body();

        SurveyResponse.createOrUpdate(getConfig(), surveyResponses);
        mSyncResult.setDownloadCount(surveyResponses.size());

        // The last element's updatedOn becomes the resume point for the next run. An empty page
        // sets no time at all.
        if (!surveyResponses.isEmpty() && isPeriodicSync()) {
            mSyncResult.setLastUpdatedRecordTime(surveyResponses.get(surveyResponses.size() - 1).updatedOn);
        }
    }
}
