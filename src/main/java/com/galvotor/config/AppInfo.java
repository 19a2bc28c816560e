package com.galvotor.config;

import android.content.Context;

import com.galvotor.R;

/**
 * What the app's flavour is, from its resources.
 */
public class AppInfo {
    private final Context mContext;

    public AppInfo(Context context) {
        mContext = context;
    }

    public boolean isExhibitorApp() {
        // Read from the resources on each call; nothing is cached.
        return mContext.getResources().getBoolean(R.bool.is_exhibitor_app);
    }
}
