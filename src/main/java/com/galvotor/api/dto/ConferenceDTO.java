package com.galvotor.api.dto;

import com.google.gson.JsonObject;

import java.util.List;

/**
 * A conference as the API sends it; the *UpdatedOn times tell when its own data, its surveys and
 * its survey responses last changed on the server.
 */
public class ConferenceDTO {
    /**
     * JSON keys are the field names with underscores, for example is_public and
     * survey_responses_updated_on.
     */
    public long id;
    public String name;
    public String subdomain;
    public String host;
    public String start;
    public String timezone;
    public JsonObject preferences;
    public boolean isPublic;
    public List<String> days;
    public List<SurveyTargetDTO> surveyTargets;
    public String updatedOn;
    public String surveysUpdatedOn;
    public String surveyResponsesUpdatedOn;
}
