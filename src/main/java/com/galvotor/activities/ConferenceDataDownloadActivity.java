package com.galvotor.activities;

import android.os.Bundle;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.config.Config;
import com.galvotor.syncadapters.BaseSyncAdapter;

/**
 * Downloads the current conference's data for the first time, then opens the home screen.
 */
public class ConferenceDataDownloadActivity extends BaseActivity {
    private static final String TAG_DOWNLOAD_PROGRESS_DIALOG = "download_progress_dialog";

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        // The dialog is tagged so that onDownloadFinished can hide it by the same tag.
        showProgressDialog(TAG_DOWNLOAD_PROGRESS_DIALOG, getConfig().t(R.string.actions_downloading));
        new DataSyncTask(getConfig()) {
            @Override
            protected void sync() throws Exception {
                // This runs on the background thread, and any exception it throws turns the result
                // into false.
                BaseSyncAdapter.syncConference(getConfig());
            }

            @Override
            protected void onPostExecute(Boolean synced) {
                // This runs on the main thread, so the dialog and the next screen can be handled
                // here.
                onDownloadFinished(synced);
            }
        }.execute();
    }

    /**
     * Once downloaded, the first sync is recorded as done and the conference's periodic sync
     * is set up; a failed download can be tried again from the conference list.
     */
    public void onDownloadFinished(boolean synced) {
        Config config = getConfig();
        hideDialog(TAG_DOWNLOAD_PROGRESS_DIALOG);

        if (synced) {
            // The first sync is marked done only on success, so after a failure the launcher opens
            // this download again.
            config.setFirstSyncRequired(config.getConferenceId(), false);
            config.setupSync();
            startActivity(getRouter().getHomeIntent());
        } else {
            Toast.makeText(this, config.t(R.string.error_try_again), Toast.LENGTH_LONG).show();
        }

        finish();
    }
}
