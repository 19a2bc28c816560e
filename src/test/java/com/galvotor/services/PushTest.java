/*
 * Robolectric tests of push handling. Each push is handed to GcmBroadcastReceiver, and the service
 * it started is then run directly. Afterwards a test reads the sync requests ShadowContentResolver
 * recorded for the account, the notification posted under GcmIntentService.NOTIFICATION_ID, or the
 * account's sync settings. The path of a push is expected to choose the sync type and the screen
 * its notification opens, and a push addressed to another user is expected to do nothing.
 */
package com.galvotor.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.NotificationManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SyncResult;
import android.os.Bundle;

import com.galvotor.AppTest;
import com.galvotor.activities.ConferenceListActivity;
import com.galvotor.activities.MainActivity;
import com.galvotor.config.Config;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.DbOperation;
import com.galvotor.db.jobs.SyncSurveyResponsesJob;
import com.galvotor.db.models.Meeting;
import com.galvotor.db.models.ZSyncResult;
import com.galvotor.receivers.GcmBroadcastReceiver;
import com.galvotor.syncadapters.BaseSyncAdapter;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;

public class PushTest extends AppTest {
    private Config config;

    @Before
    public void signInAtMedExpo() throws Exception {
        signIn("ann@example.com").setConferenceId(1);
        config = new Config(context, 1);
        storeConference(config, 1);
        // With the first sync marked done, notifications are expected to open conference pages by
        // URI; alertOpensTheScreenThatTheResourceChooses sets it back to true to get MainActivity
        // instead.
        config.setFirstSyncRequired(1, false);
    }

    /**
     * Hands a push to the receiver as the system would, then runs the service it starts; a path
     * is a resource of Med Expo.
     */
    private void push(String path, String alert, String userId) {
        // A path starting with a slash gets the conference's host in front. Anything else is
        // passed through whole, which the checks for other hosts and schemes rely on.
        Intent intent = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra(GcmIntentService.RESOURCE, path.startsWith("/") ? "https://medexpo.example.com" + path : path)
                .putExtra(GcmIntentService.ALERT, alert).putExtra(GcmIntentService.USER_ID, userId);
        new GcmBroadcastReceiver().onReceive(context, intent);
        // Robolectric records started services rather than running them. getNextStartedService
        // takes the intent the receiver started, and onHandleIntent runs it in place, so its
        // effects are complete when push returns.
        Robolectric.buildService(GcmIntentService.class).create().get().onHandleIntent(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());
    }

    private ShadowContentResolver.Status syncStatus() {
        // The create flag makes getStatus return a fresh status instead of null before any
        // request. syncRequests counts the requests, and syncExtras holds the extras of the last
        // one.
        return ShadowContentResolver.getStatus(config.getAccount(), ConferenceProvider.AUTHORITY, true);
    }

    private Intent notificationIntent() {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Every push posts under the same id, so this reads the PendingIntent of the latest
        // notification and the intent it wraps. With no notification posted, getNotification gives
        // null and the chain throws.
        return shadowOf(shadowOf(manager).getNotification(GcmIntentService.NOTIFICATION_ID).contentIntent).getSavedIntent();
    }

    @Test
    public void eachPathRequestsAManualSyncOfItsTypeNarrowerPathsFirst() {
        // Each row pairs a path with its expected sync type. The 400 for the meeting rsvp path
        // instead of its parent's 800, and 1100 against 1700 for actions, show that the longer
        // path must win.
        String[][] cases = {{"/message/5", "700"}, {"/meeting/rsvp", "400"}, {"/meeting", "800"}, {"/core", "1"}, {"/actions/disabled", "1100"}, {"/actions", "1700"}};
        for (String[] c : cases) {
            push(c[0], null, null);
            Bundle extras = syncStatus().syncExtras;
            assertEquals(c[0], Integer.parseInt(c[1]), extras.getInt(BaseSyncAdapter.SYNC_TYPE_KEY));
            assertEquals(1, extras.getLong(BaseSyncAdapter.CONFERENCE_ID_KEY));
            assertTrue(extras.getBoolean(BaseSyncAdapter.MANUAL_SYNC_KEY));
        }
        // Exactly one request per push is expected.
        assertEquals(cases.length, syncStatus().syncRequests);
    }

    @Test
    public void alertOpensTheScreenThatTheResourceChooses() throws Exception {
        ContentValues meeting = new ContentValues();
        // The row is stored under -42, which the delete push for member 42 is expected to remove.
        meeting.put("_id", -42);
        config.getDbHelper().processInsertOperation(DbOperation.newInsertOrReplace(Meeting.TABLE_NAME, meeting));
        // User id 1 is kept here, unlike the 2 that messageForAnotherUserIsDropped drops, so it is
        // expected to match the signed-in user.
        push("/meeting/member/42?method=delete", "Meeting cancelled", "1");
        assertFalse(Meeting.exists(config, -42));
        assertEquals("https://medexpo.example.com/meeting", notificationIntent().getDataString());

        push("/message/5", "New message", null);
        assertEquals("https://medexpo.example.com/message", notificationIntent().getDataString());
        // With no current conference in the default Config, the notification is expected to name
        // the conference list activity instead of carrying a URI.
        new Config(context).setConferenceId(0);
        push("/message/5", "New message", null);
        assertEquals(ConferenceListActivity.class.getName(), notificationIntent().getComponent().getClassName());

        config.setFirstSyncRequired(1, true);
        push("/message/5", "New message", null);
        assertEquals(MainActivity.class.getName(), notificationIntent().getComponent().getClassName());
        // Two of the four pushes so far are expected to have requested a sync.
        assertEquals(2, syncStatus().syncRequests);

        // A resource on another host is expected to open unchanged, as are resources that have no
        // conference host at all.
        push("https://other.example.com/message/5", "Elsewhere", null);
        assertEquals("https://other.example.com/message/5", notificationIntent().getDataString());
        for (String resource : new String[] {"https://localhost/message/5", "mailto:ann@example.com"}) {
            push(resource, "No conference host", null);
            assertEquals(resource, notificationIntent().getDataString());
        }
    }

    @Test
    public void messageForAnotherUserIsDropped() {
        push("/message/5", "Not yours", "2");
        assertEquals(0, syncStatus().syncRequests);
        assertNull(shadowOf((NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(GcmIntentService.NOTIFICATION_ID));
    }

    @Test
    public void syncSwitchesAndResetStatusChangeTheAccount() {
        push("/enable_sync", null, null);
        assertTrue(ContentResolver.getSyncAutomatically(config.getAccount(), ConferenceProvider.AUTHORITY));
        assertEquals(1, ContentResolver.getPeriodicSyncs(config.getAccount(), ConferenceProvider.AUTHORITY).size());
        push("/disable_sync", null, null);
        assertFalse(ContentResolver.getSyncAutomatically(config.getAccount(), ConferenceProvider.AUTHORITY));
        assertEquals(0, ContentResolver.getPeriodicSyncs(config.getAccount(), ConferenceProvider.AUTHORITY).size());

        push("/reset_sync_status", null, null);
        AccountManager accounts = AccountManager.get(context);
        // The reset is expected to store the status as "2" and the timestamp as "0" in the
        // account's user data.
        assertEquals("2", accounts.getUserData(config.getAccount(), "notification_sync_status"));
        assertEquals("0", accounts.getUserData(config.getAccount(), "notification_sync_timestamp"));
    }

    @Test
    public void periodicCoreSyncStoresTheConferenceData() throws Exception {
        Bundle extras = new Bundle();
        extras.putLong(BaseSyncAdapter.CONFERENCE_ID_KEY, 1);
        // The extras carry no MANUAL_SYNC_KEY. The test expects the responses mark to move, which
        // in DataLayerTest happens only once periodic sync is on.
        extras.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, BaseSyncAdapter.CORE_SYNC_TYPE);
        new BaseSyncAdapter(context).onPerformSync(config.getAccount(), extras, ConferenceProvider.AUTHORITY, null, new SyncResult());

        assertEquals(3, count(config, "conference", "surveys"));
        assertEquals(4, count(config, "conference", "survey_responses"));
        assertEquals("2026-12-11T08:00:00Z", ZSyncResult.getLastUpdatedRecordTime(config, SyncSurveyResponsesJob.class));
    }
}
