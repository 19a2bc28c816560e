/*
 * Fetches the current conference from the service and saves its survey targets locally, using the
 * conference's id and its data type as the owner.
 */
package com.galvotor.db.jobs;

import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.SurveyTarget;

public class SyncConferenceSurveyTargetsJob extends SyncJob {
    public SyncConferenceSurveyTargetsJob(AppConfig config) {
        super(config);
    }

    @Override
    public void sync() throws Exception {
        // The conference id is converted to a string because the service call takes its id as
        // text.
        ConferenceDTO conference = getService().conference(String.valueOf(getConferenceId())).body();

        // 1 is the data type id of a conference
        SurveyTarget.createOrUpdate(getConfig(), conference.id, 1, conference.surveyTargets);
    }
}
