package com.galvotor.activities;

import android.content.Intent;
import android.os.Bundle;

import com.galvotor.config.Config;

/**
 * The launcher: opens the first download of the current conference while it is needed, else the
 * home screen.
 */
public class MainActivity extends BaseActivity {
    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        Config config = getConfig();
        // A conference id of 0 means there is no current conference, and home opens with no
        // download.
        boolean download = config.getConferenceId() != 0 && config.isFirstSyncRequired(config.getConferenceId());

        startActivity(download ? new Intent(this, ConferenceDataDownloadActivity.class) : getRouter().getHomeIntent());
        // Finishing keeps Back from returning to the launcher.
        finish();
    }
}
