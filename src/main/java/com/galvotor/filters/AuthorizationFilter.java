package com.galvotor.filters;

import com.galvotor.activities.BaseActivity;

/**
 * Lets only a signed-in user on.
 */
public class AuthorizationFilter implements Filter {
    @Override
    public boolean run(BaseActivity activity) {
        // True only while the activity's config reports an authorized user; otherwise the screen
        // is stopped.
        return activity.getConfig().isAuthorized();
    }
}
