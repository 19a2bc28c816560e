/*
 * Creates one BaseSyncAdapter when the service starts and returns that adapter's binder on every
 * bind, so each sync of the authority goes through the same adapter.
 */
package com.galvotor.syncadapters;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * Hands the system the sync adapter of the ConferenceProvider authority.
 */
public class ConferenceSyncService extends Service {
    private BaseSyncAdapter mSyncAdapter;

    @Override
    public void onCreate() {
        super.onCreate();
        // Built in onCreate, which runs before onBind, so onBind never reads a null field.
        mSyncAdapter = new BaseSyncAdapter(getApplicationContext());
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mSyncAdapter.getSyncAdapterBinder();
    }
}
