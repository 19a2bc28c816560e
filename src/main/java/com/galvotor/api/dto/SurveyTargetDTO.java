/*
 * A survey target, as listed in a conference's surveyTargets.
 */
package com.galvotor.api.dto;

public class SurveyTargetDTO {
    public long id;
    public long surveyId;
    public boolean required;
}
