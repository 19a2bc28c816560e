/*
 * Produces a delete of every stored survey, followed by one insert per survey.
 */
package com.galvotor.db.readers;

import android.content.ContentValues;

import com.galvotor.api.dto.SurveyDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.gen.BaseSurvey;

import java.util.ArrayList;
import java.util.List;

/**
 * Turns the conference's surveys into operations that replace every stored survey.
 */
public class SurveyReader {
    private final AppConfig mConfig;

    public SurveyReader(AppConfig config) {
        mConfig = config;
    }

    public List<DbOperation> parse(List<SurveyDTO> surveys) {
        List<DbOperation> operations = new ArrayList<>();
        // No selection is set, so this clears the whole table; it comes first so the inserts
        // survive. Surveys no longer on the server disappear locally, and an empty list leaves the
        // table empty.
        operations.add(DbOperation.newDelete(BaseSurvey.TABLE_NAME));

        for (SurveyDTO survey : surveys) {
            ContentValues values = new ContentValues();
            values.put(BaseSurvey.COL_ID, survey.id);
            values.put(BaseSurvey.COL_NAME, survey.name);
            values.put(BaseSurvey.COL_UPDATED_ON, survey.updatedOn);
            operations.add(DbOperation.newInsertOrReplace(BaseSurvey.TABLE_NAME, values));
        }

        return operations;
    }
}
