/*
 * Builds a delete scoped to one record, followed by one insert per survey target tied to that
 * record.
 */
package com.galvotor.db.readers;

import android.content.ContentValues;

import com.galvotor.api.dto.SurveyTargetDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.gen.BaseSurveyTarget;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the survey targets of one record (id, of the data type typeId) into operations that
 * replace the ones stored for it.
 */
public class SurveyTargetReader {
    private final AppConfig mConfig;

    public SurveyTargetReader(AppConfig config) {
        mConfig = config;
    }

    public List<DbOperation> parse(long id, int typeId, List<SurveyTargetDTO> surveyTargets) {
        List<DbOperation> operations = new ArrayList<>();

        DbOperation delete = DbOperation.newDelete(BaseSurveyTarget.TABLE_NAME);
        // The delete matches both z_id and z_type_id, so other records' targets stay, and it runs
        // first so the new rows survive. For example, id 42, typeId 3 and two targets yield three
        // operations, while an empty list just clears that record's targets.
        delete.setSelection(BaseSurveyTarget.COL_Z_ID + " = ? AND " + BaseSurveyTarget.COL_Z_TYPE_ID + " = ?", id, typeId);
        operations.add(delete);

        for (SurveyTargetDTO target : surveyTargets) {
            ContentValues values = new ContentValues();
            values.put(BaseSurveyTarget.COL_ID, target.id);
            values.put(BaseSurveyTarget.COL_SURVEY_ID, target.surveyId);
            // Each row is stamped with the record's id and type rather than values from the DTO,
            // so the next parse for the same pair finds and deletes it.
            values.put(BaseSurveyTarget.COL_Z_ID, id);
            values.put(BaseSurveyTarget.COL_Z_TYPE_ID, typeId);
            values.put(BaseSurveyTarget.COL_REQUIRED, target.required);
            operations.add(DbOperation.newInsertOrReplace(BaseSurveyTarget.TABLE_NAME, values));
        }

        return operations;
    }
}
