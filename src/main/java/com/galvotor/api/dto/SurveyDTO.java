/*
 * A survey as listed by the surveys call.
 */
package com.galvotor.api.dto;

public class SurveyDTO {
    public long id;
    public String name;
    public String updatedOn;
}
