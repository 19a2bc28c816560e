/*
 * Saves survey targets for one owner. The reader turns the owner's id, its data type id and the
 * target DTOs into operations, which run as one batch on the default database helper.
 */
package com.galvotor.db.models;

import com.galvotor.api.dto.SurveyTargetDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.gen.BaseSurveyTarget;
import com.galvotor.db.readers.SurveyTargetReader;

import java.util.List;

public class SurveyTarget extends BaseSurveyTarget {
    /**
     * typeId is the data type of the owning record, for example 1 when the conference survey
     * targets job passes a conference.
     */
    public static void createOrUpdate(AppConfig config, long id, int typeId, List<SurveyTargetDTO> surveyTargets) throws Exception {
        SurveyTargetReader reader = new SurveyTargetReader(config);
        List<DbOperation> operations = reader.parse(id, typeId, surveyTargets);

        config.getDbHelper().batchProcess(operations);
    }
}
