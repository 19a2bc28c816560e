/*
 * A lead as returned when one is created or added.
 */
package com.galvotor.api.dto;

public class LeadDTO {
    public long id;
    public String firstName;
    public String lastName;
}
