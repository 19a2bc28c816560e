package com.galvotor.syncadapters;

import android.accounts.Account;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.os.Bundle;

import com.galvotor.api.Galvotor;
import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.config.Config;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Conference;
import com.galvotor.db.models.Survey;
import com.galvotor.db.models.SurveyResponse;
import com.galvotor.util.Log;

/**
 * Syncs a conference's data for the ConferenceProvider authority. The extras name the conference,
 * the sync type, and whether the sync was asked for by hand; without that flag it is periodic.
 */
public class BaseSyncAdapter extends AbstractThreadedSyncAdapter {
    public static final String CONFERENCE_ID_KEY = "conference_id";
    public static final String MANUAL_SYNC_KEY = ContentResolver.SYNC_EXTRAS_MANUAL;
    public static final String SYNC_TYPE_KEY = "sync_type";
    /**
     * The conference's core data; the other sync types name data that this app does not hold.
     */
    public static final int CORE_SYNC_TYPE = 1;

    private static final String TAG = "BaseSyncAdapter";

    public BaseSyncAdapter(Context context) {
        // true asks the framework to initialize the adapter automatically.
        super(context, true);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient provider, SyncResult syncResult) {
        // A missing conference id reads as 0.
        Config config = new Config(getContext(), extras.getLong(CONFERENCE_ID_KEY));
        // A sync is treated as periodic whenever the manual flag is absent or false.
        config.setPeriodicSync(!extras.getBoolean(MANUAL_SYNC_KEY));
        // A sync request with no type is handled as a core sync.
        int type = extras.getInt(SYNC_TYPE_KEY, CORE_SYNC_TYPE);

        try {
            if (type == CORE_SYNC_TYPE) syncConference(config);
            else Log.v(TAG, "Sync type " + type + " is for data that this app does not hold");
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            // Nothing is rethrown. Any failure counts as an I/O error in syncResult, and the
            // framework treats that as a soft error.
            syncResult.stats.numIoExceptions++;
        }
    }

    /**
     * The core sync of the config's conference: the conference itself, its surveys with their
     * targets, and its survey responses, each when the server's copy changed since the last sync.
     */
    public static void syncConference(AppConfig config) throws Exception {
        // Blocking network call. A non-success response has a null body, so the next line throws
        // and the sync counts as failed.
        ConferenceDTO conference = Galvotor.getInstance(config).getService().conference(String.valueOf(config.getConferenceId())).body();

        // Each step gets the server's change time for its own data. A failure here stops the later
        // steps.
        Conference.syncCurrentConference(config, conference.updatedOn);
        Survey.sync(config, conference.surveysUpdatedOn);
        SurveyResponse.sync(config, conference.surveyResponsesUpdatedOn);
    }
}
