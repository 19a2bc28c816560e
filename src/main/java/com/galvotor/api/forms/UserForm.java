package com.galvotor.api.forms;

/**
 * A person as typed into a form.
 */
public class UserForm {
    /**
     * Sent as JSON with the keys first_name, last_name, email and company.
     */
    public String firstName;
    public String lastName;
    public String email;
    public String company;
}
