/*
 * A user as the API sends it, carrying its token.
 */
package com.galvotor.api.dto;

public class UserDTO {
    public String token;
}
