package com.galvotor.activities;

/**
 * The user profile screen is not part of this app; only the key of its user id extra is.
 */
public class UserProfileActivity extends BaseActivity {
    /**
     * The key of the intent extra that holds the user id.
     */
    public static final String USER_ID = "user_id";
}
