/*
 * Turns survey responses from the API into one insert-or-replace per response, keyed by the
 * response id.
 */
package com.galvotor.db.readers;

import android.content.ContentValues;

import com.galvotor.api.dto.SurveyResponseDTO;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbOperation;
import com.galvotor.db.models.gen.BaseSurveyResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * Nothing is deleted, so stored responses missing from the list remain, and an empty list yields
 * no operations.
 */
public class SurveyResponseReader {
    private final AppConfig mConfig;

    public SurveyResponseReader(AppConfig config) {
        mConfig = config;
    }

    public List<DbOperation> parse(List<SurveyResponseDTO> surveyResponses) {
        List<DbOperation> operations = new ArrayList<>();

        for (SurveyResponseDTO response : surveyResponses) {
            ContentValues values = new ContentValues();
            // Replacing by id means a response that is downloaded again overwrites its earlier row
            // with the values just received.
            values.put(BaseSurveyResponse.COL_ID, response.id);
            values.put(BaseSurveyResponse.COL_USER_ID, response.userId);
            values.put(BaseSurveyResponse.COL_SURVEY_TARGET_ID, response.surveyTargetId);
            values.put(BaseSurveyResponse.COL_CREATED_ON, response.createdOn);
            values.put(BaseSurveyResponse.COL_UPDATED_ON, response.updatedOn);
            operations.add(DbOperation.newInsertOrReplace(BaseSurveyResponse.TABLE_NAME, values));
        }

        return operations;
    }
}
