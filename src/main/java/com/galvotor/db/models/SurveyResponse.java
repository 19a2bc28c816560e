/*
 * Writes downloaded survey responses to the database, deletes them by id, and syncs them from the
 * server in pages when it reports a newer update time. The single-item createOrUpdate and delete
 * wrap their argument in a one-element list and call the list versions, so every write goes
 * through the inherited batchProcess.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.SurveyResponseDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbOperation;
import com.galvotor.db.jobs.SyncJob;
import com.galvotor.db.jobs.SyncSurveyResponsesJob;
import com.galvotor.db.models.gen.BaseSurveyResponse;
import com.galvotor.db.readers.SurveyResponseReader;

import java.util.ArrayList;
import java.util.List;

public class SurveyResponse extends BaseSurveyResponse {
    public static void createOrUpdate(AppConfig config, List<SurveyResponseDTO> surveyResponses) throws Exception {
        SurveyResponseReader reader = new SurveyResponseReader(config);
        batchProcess(config, reader.parse(surveyResponses));
    }

    public static void createOrUpdate(AppConfig config, SurveyResponseDTO surveyResponse) throws Exception {
        List<SurveyResponseDTO> surveyResponses = new ArrayList<>();
        surveyResponses.add(surveyResponse);

        createOrUpdate(config, surveyResponses);
    }

    public static void delete(AppConfig config, List<Long> ids) throws Exception {
        List<DbOperation> operations = new ArrayList<>();

        for (Long id: ids) {
            operations.addAll(getDeleteOperations(config, id));
        }

        batchProcess(config, operations);
    }

    public static void delete(AppConfig config, long id) throws Exception {
        List<Long> ids = new ArrayList<>();
        ids.add(id);

        delete(config, ids);
    }

    /**
     * Unlike the survey delete, the id is bound as a Long and the column is qualified with the
     * table name.
     */
    public static List<DbOperation> getDeleteOperations(AppConfig config, Long id) {
        List<DbOperation> operations = new ArrayList<>();
        DbOperation operation;

        operation = DbOperation.newDelete("survey_responses");
        operation.setSelection("survey_responses._id = ?", id);
        operations.add(operation);

        return operations;
    }

    public static void sync(AppConfig config, String updated) throws Exception {
        String lastUpdated = ZSyncResult.getLastUpdatedRecordTime(config, SyncSurveyResponsesJob.class);

        // lastUpdated is the time recorded by an earlier periodic run, and both page requests use
        // it, so both ask for the same window of changes.
        if (DateUtils.compare(updated, lastUpdated) == 1) {
            // fetch at most two pages, stopping early once a page comes back empty
            for (int page = 1; page <= 2; page++) {
                SyncJob job = new SyncSurveyResponsesJob(config, page, lastUpdated);
                job.execute();

                // With pages of 30 and 0, the loop makes two requests. With 30 and 30, it still
                // stops after page 2, and page 3 is never requested.
                if (job.getDownloadCount() <= 0) {
                    break;
                }
            }
        }
    }
}
