/*
 * Manages local surveys: it rebuilds them from downloaded DTOs and deletes them by id in one
 * batch. When the server reports a newer update time, it downloads surveys and then the conference
 * survey targets.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.SurveyDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbOperation;
import com.galvotor.db.jobs.SyncConferenceSurveyTargetsJob;
import com.galvotor.db.jobs.SyncSurveysJob;
import com.galvotor.db.models.gen.BaseSurvey;
import com.galvotor.db.readers.SurveyReader;

import java.util.ArrayList;
import java.util.List;

public class Survey extends BaseSurvey {
    /**
     * The reader turns the DTOs into operations, which run as one batch on the default database
     * helper.
     */
    public static void recreate(AppConfig config, List<SurveyDTO> surveys) throws Exception {
        SurveyReader reader = new SurveyReader(config);
        List<DbOperation> operations = reader.parse(surveys);

        config.getDbHelper().batchProcess(operations);
    }

    public static void delete(AppConfig config, List<Long> ids) throws Exception {
        List<DbOperation> operations = new ArrayList<>();

        // An empty id list still reaches batchProcess, with no operations.
        for (Long id: ids) {
            operations.addAll(getDeleteOperations(config, id));
        }

        config.getDbHelper().batchProcess(operations, "surveys");
    }

    /**
     * Produces one delete on the _id column per id. The id is bound as text, so a null id becomes
     * "null".
     */
    public static List<DbOperation> getDeleteOperations(AppConfig config, Long id) {
        List<DbOperation> operations = new ArrayList<>();
        DbOperation operation;

        operation = DbOperation.newDelete("surveys");
        operation.setSelection("_id = ?", String.valueOf(id));
        operations.add(operation);

        return operations;
    }

    public static void sync(AppConfig config, String updated) throws Exception {
        String lastUpdated = ZSyncResult.getLastUpdatedRecordTime(config, SyncSurveysJob.class);

        // Surveys are fetched before the conference survey targets. If the first job throws, the
        // second does not run.
        if (DateUtils.compare(updated, lastUpdated) == 1) {
            new SyncSurveysJob(config).execute();
            new SyncConferenceSurveyTargetsJob(config).execute();
        }
    }
}
