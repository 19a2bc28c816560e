package com.galvotor.api.dto;

/**
 * An interest tag of a conference; selected when the signed-in user has chosen it.
 */
public class InterestTagDTO {
    public long id;
    public String name;
    public boolean selected;

    /**
     * The name is returned so the tag shows as text wherever toString is used.
     */
    @Override
    public String toString() {
        return name;
    }
}
