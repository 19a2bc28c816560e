/*
 * A survey response as paged by the survey_responses call.
 */
package com.galvotor.api.dto;

public class SurveyResponseDTO {
    public long id;
    public long userId;
    public long surveyTargetId;
    public String createdOn;
    public String updatedOn;
}
