/*
 * Handles incoming push messages on the IntentService worker thread. onHandleIntent passes only
 * regular messages with non-empty extras to processMessage, then releases the wake lock.
 * processMessage drops messages meant for another user and maps the resource URL's host to a
 * stored conference. When that conference needs no first sync, it turns the resource path into a
 * sync request, a meeting cancellation or a sync setting change. If alert text is present, it also
 * picks a target intent from the same resource and posts it through sendNotification; because the
 * is...Uri predicates only test path prefixes, the order of each if/else chain decides which one
 * wins.
 */
package com.galvotor.services;

import android.accounts.Account;
import android.app.IntentService;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.text.TextUtils;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.galvotor.R;
import com.galvotor.activities.MainActivity;
import com.galvotor.config.AppInfo;
import com.galvotor.config.Config;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.Conference;
import com.galvotor.db.models.Meeting;
import com.galvotor.receivers.GcmBroadcastReceiver;
import com.galvotor.syncadapters.BaseSyncAdapter;
import com.galvotor.util.Log;
import com.galvotor.util.Router;

/**
 * IntentService handles queued intents one at a time on a single worker thread and stops itself
 * when the queue is empty, so processMessage never runs concurrently with itself.
 */
public class GcmIntentService extends IntentService {

    //
    // Properties
    // ==========

    public static final String ALERT = "alert";
    /**
     * Extras key for the resource URL: its host selects the conference and its path selects the
     * sync type, action or notification target.
     */
    public static final String RESOURCE = "r";
    /**
     * Optional extras key: when present, the message is handled only if it equals the stored user
     * id written as a string.
     */
    public static final String USER_ID = "user_id";

    private static final String TAG = "GcmIntentService";

    /**
     * Every posted notification uses this id, so a new alert replaces one that is still showing
     * instead of stacking beside it.
     */
    public static final int NOTIFICATION_ID = 1;

    /**
     * Set again on every sendNotification call and read only there.
     */
    private NotificationManager mNotificationManager;



    //
    // Methods
    // =======

    public GcmIntentService() {
        // The name given here names the IntentService worker thread.
        super("GcmIntentService");
    }

    /**
     * Each predicate below looks only at the start of the path, ignoring host and query, so both
     * "/core/items" and "/corefoo" match here.
     */
    public boolean isCoreSyncUri(Uri uri) {
        return (uri.getPath().startsWith("/core"));
    }

    public boolean isBannersUri(Uri uri) {
        return (uri.getPath().startsWith("/admin/banner"));
    }

    public boolean isMapsUri(Uri uri) {
        return (uri.getPath().startsWith("/map"));
    }

    public boolean isLocationsUri(Uri uri) {
        return (uri.getPath().startsWith("/admin/feature"));
    }

    public boolean isMyExhibitorsUri(Uri uri) {
        return (uri.getPath().startsWith("/role/exhibitors"));
    }

    public boolean isMyScheduleUri(Uri uri) {
        return (uri.getPath().startsWith("/meeting/rsvp"));
    }

    public boolean isNotificationsUri(Uri uri) {
        return (uri.getPath().startsWith("/notification/myfeed"));
    }

    public boolean isTranslationsUri(Uri uri) {
        return (uri.getPath().startsWith("/admin/translation"));
    }

    /**
     * Also true for "/actions/disabled", so processMessage must test isDisabledActionTypesUri
     * before this one.
     */
    public boolean isActionsUri(Uri uri) {
        return (uri.getPath().startsWith("/actions"));
    }

    public boolean isDisabledActionTypesUri(Uri uri) {
        return (uri.getPath().startsWith("/actions/disabled"));
    }

    /**
     * Matches any path starting with "/message", including "/messages" and "/message/123".
     */
    public boolean isMessagesUri(Uri uri) {
        return (uri.getPath().startsWith("/message"));
    }

    public boolean isMeetingDeleteUri(Uri uri) {
        String method = uri.getQueryParameter("method");

        // True only for a path under "/meeting/member" with the query method=delete, for example
        // "/meeting/member/42?method=delete". Such a URI also satisfies isMeetingsUri, so both
        // chains test this first.
        return (uri.getPath().startsWith("/meeting/member") && !TextUtils.isEmpty(method) && method.equals("delete"));
    }

    /**
     * Broad prefix that also covers "/meeting/rsvp". processMessage tests isMyScheduleUri first
     * so that the narrower path is not swallowed here.
     */
    public boolean isMeetingsUri(Uri uri) {
        return (uri.getPath().startsWith("/meeting"));
    }

    public boolean isMyContactsUri(Uri uri) {
        return (uri.getPath().startsWith("/role/contacts"));
    }

    public boolean isLeadsUri(Uri uri) {
        return (uri.getPath().startsWith("/role/leads"));
    }

    /**
     * These three notification prefixes share no start with "/notification/myfeed", so their place
     * relative to isNotificationsUri in the chain does not change the result.
     */
    public boolean isUpdateNotificationsUri(Uri uri) {
        return (uri.getPath().startsWith("/notification/updates"));
    }

    public boolean isDeleteNotificationsUri(Uri uri) {
        return (uri.getPath().startsWith("/notification/deletes"));
    }

    public boolean isMyNotificationsUri(Uri uri) {
        return (uri.getPath().startsWith("/notification/mine_summarized"));
    }

    /**
     * Together with the next two, this marks a path that changes sync settings in Config instead
     * of requesting a sync.
     */
    public boolean isResetSyncStatusUri(Uri uri) {
        return (uri.getPath().startsWith("/reset_sync_status"));
    }

    public boolean isDisableSyncUri(Uri uri) {
        return (uri.getPath().startsWith("/disable_sync"));
    }

    public boolean isEnableSyncUri(Uri uri) {
        return (uri.getPath().startsWith("/enable_sync"));
    }


    @Override
    protected void onHandleIntent(Intent intent) {
        Bundle extras = intent.getExtras();
        GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);

        // The getMessageType() intent parameter must be the intent you received
        // in your BroadcastReceiver.
        String messageType = gcm.getMessageType(intent);

        // Bundle.isEmpty() forces the bundle to unparcel before any type check. If extras were
        // null, this line would throw; the wake lock is still released in the finally block.
        try {
            if (!extras.isEmpty()) {  // has effect of unparcelling Bundle
                /**
                 * Filter messages based on message type; only regular GCM
                 * messages are processed, everything else is ignored.
                 **/

                if (GoogleCloudMessaging.MESSAGE_TYPE_SEND_ERROR.equals(messageType)) {
                    // ignored
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_DELETED.equals(messageType)) {
                    // ignored
                } else if (GoogleCloudMessaging.MESSAGE_TYPE_MESSAGE.equals(messageType)) {
                    // If it's a regular GCM message, do some work.
                    Log.v(TAG, "Received: " + extras.toString());
                    // Logged before processing, so the raw alert and resource appear in the log
                    // even if processMessage throws.
                    Log.v(TAG, "Alert = " + extras.getString(ALERT));
                    Log.v(TAG, "Resource = " + extras.getString(RESOURCE));

                    processMessage(extras);
                }
            }
        } finally {
            // Release the wake lock provided by the WakefulBroadcastReceiver, even when
            // processing throws.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    // Put the message into a notification and post it.
    private void sendNotification(String msg, Intent intent) {
        mNotificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

        // With request code 0 and FLAG_UPDATE_CURRENT, a PendingIntent that matches an earlier one
        // has its extras replaced by this intent's, so a tap opens the newest target.
        PendingIntent contentIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);

        // BigTextStyle shows the whole alert when expanded, while setContentText gives the
        // one-line collapsed form.
        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.icon)
                .setContentTitle(getString(R.string.app_name))
                .setStyle(new NotificationCompat.BigTextStyle().bigText(msg))
                .setContentText(msg);

        // Plays the default notification sound. Auto-cancel removes the notification once the user
        // taps it.
        Uri alarmSound = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        mBuilder.setSound(alarmSound);
        mBuilder.setAutoCancel(true);

        mBuilder.setContentIntent(contentIntent);
        mNotificationManager.notify(NOTIFICATION_ID, mBuilder.build());
    }

    /**
     * Called from onHandleIntent with the message extras. Two independent passes run over the
     * resource: the first acts on the conference's data, and the second, only when an alert is
     * set, chooses where the notification leads. A message without a resource does nothing at all,
     * even if it has an alert.
     */
    public void processMessage(Bundle extras) {
        String alert = extras.getString(ALERT);
        String resource = extras.getString(RESOURCE);
        String user_id = extras.getString(USER_ID);
        Context context = getApplicationContext();

        if (!TextUtils.isEmpty(resource)) {
            // Ignore messages addressed to a different user
            if (!TextUtils.isEmpty(user_id)) {
                Config config = new Config(context);
                Long userId = config.getUserId();

                // Example: user_id "17" passes only when the stored user id is 17. With no stored
                // user, every message that carries a user_id is dropped.
                if ((userId == null) || !userId.toString().equals(user_id)) return;
            }

            new AppInfo(context);
            // Built up front because it supplies the home intent that the alert pass starts from.
            Router router = new Router(context);

            Log.v(TAG, "Resource = " + resource);

            if (!TextUtils.isEmpty(resource)) {
                Uri uri = Uri.parse(resource);
                String hostname = uri.getHost();

                Log.v(TAG, "Host = " + hostname);

                // Takes the first host label, for example "acme.example.com" gives "acme". A host
                // without a dot is its own first label, and a resource with no host gives a null
                // hostname and subdomain, which match no conference.
                String subdomain = ((hostname == null) || (hostname.indexOf(".") < 0)) ? hostname : hostname.substring(0, hostname.indexOf("."));

                Log.v(TAG, "Subdomain = " + subdomain);

                // Both the full host and its first label are passed in; which of the two actually
                // matches is decided inside Conference.
                Conference conference = Conference.findByHostOrSubdomain(new Config(context), hostname, subdomain);

                if (conference != null) {
                    Log.v(TAG, "Conference ID = " + conference.getId());

                    // A Config scoped to the found conference supplies the account, sync state and
                    // settings used by every branch below.
                    Config config = new Config(context, conference.getId());

                    // Syncs, cancellations and setting changes happen only when
                    // isFirstSyncRequired is false. Otherwise this pass does nothing, and only the
                    // notification pass reacts.
                    if (!config.isFirstSyncRequired(conference.getId())) {
                        Account account = config.getAccount();

                        Bundle bundle = new Bundle();
                        // Every sync request carries the conference id and the manual flag; each
                        // branch then adds its own type code.
                        bundle.putLong(BaseSyncAdapter.CONFERENCE_ID_KEY, conference.getId());
                        bundle.putBoolean(BaseSyncAdapter.MANUAL_SYNC_KEY, true);

                        if (isMeetingDeleteUri(uri)) {
                            // The last path segment is parsed and negated, so
                            // "/meeting/member/42?method=delete" gives id -42.
                            long id = Long.parseLong(uri.getLastPathSegment()) * -1;

                            // A failed cancellation is logged and swallowed, so the alert pass
                            // still runs and posts its notification.
                            try {
                                Meeting.cancel(config, id);
                            } catch (Exception e) {
                                Log.e(TAG, e.toString(), e);
                            }
                        } else if (isMessagesUri(uri)) {
                            // Each branch puts in a sync type code that BaseSyncAdapter
                            // interprets. Order matters: a narrower path such as
                            // "/meeting/rsvp" must come before a broader prefix such as
                            // "/meeting" that shares its start.
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 700);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isMyContactsUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 500);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isMyScheduleUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 400);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isMeetingsUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 800);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isCoreSyncUri(uri)) {
                            // Only this branch takes its type code from a named BaseSyncAdapter
                            // constant; the other branches pass literal codes.
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, BaseSyncAdapter.CORE_SYNC_TYPE);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isNotificationsUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 900);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isMapsUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 600);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isBannersUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1200);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isTranslationsUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1000);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isDisabledActionTypesUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1100);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isLocationsUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 601);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isMyExhibitorsUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 301);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isUpdateNotificationsUri(uri)) {
                            Log.v(TAG, "Sending request for notifications");

                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1400);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isDeleteNotificationsUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1500);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isMyNotificationsUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1300);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isActionsUri(uri)) {
                            bundle.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, 1700);

                            ContentResolver.requestSync(account, ConferenceProvider.AUTHORITY, bundle);
                        } else if (isDisableSyncUri(uri)) {
                            // This branch and the next two change sync settings through Config and
                            // request no sync.
                            config.disableSync();
                        } else if (isEnableSyncUri(uri)) {
                            config.setupSync();
                        } else if (isResetSyncStatusUri(uri)) {
                            // Writes the string "2" and the string "0" under these two keys
                            // through Config.setUserData.
                            config.setUserData("notification_sync_status", Integer.toString(2));
                            config.setUserData("notification_sync_timestamp", "0");
                        }
                    }
                }
            }

            Log.v(TAG, "Alert = " + alert);

            if (!TextUtils.isEmpty(alert)) {
                // The home intent stays the target when the conference is found but the user is
                // not authorized, or when an authorized user's path matches none of the routed
                // branches.
                Intent intent = router.getHomeIntent();

                if (!TextUtils.isEmpty(resource)) {
                    Uri uri = Uri.parse(resource);
                    String hostname = uri.getHost();

                    Log.v(TAG, "Host = " + hostname);

                    // Same split as in the sync pass, for example "acme.example.com" gives "acme";
                    // it is repeated so this pass does not depend on the first.
                    String subdomain = ((hostname == null) || (hostname.indexOf(".") < 0)) ? hostname : hostname.substring(0, hostname.indexOf("."));

                    Log.v(TAG, "Subdomain = " + subdomain);

                    Conference conference = Conference.findByHostOrSubdomain(new Config(context), hostname, subdomain);

                    if (conference != null) {
                        Config config = new Config(context, conference.getId());
                        // Authorized requires all three: an account exists, the user is not
                        // anonymous, and Config reports authorization. Only then does the
                        // notification lead into conference screens.
                        boolean authorized = ((config.getAccount() != null) && !config.isAnonymousUser() && config.isAuthorized());

                        // A conference still waiting for its first sync becomes the current
                        // conference, and the notification opens MainActivity in a new task rather
                        // than a specific screen.
                        if (authorized && config.isFirstSyncRequired(conference.getId())) {
                            config.setConferenceId(conference.getId());

                            intent = new Intent(Intent.ACTION_MAIN);
                            intent.setClass(context, MainActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        } else if (authorized) {
                            // Checked before isMeetingsUri, which would also match a delete path.
                            // If a meeting with the negated id exists locally, its screen opens;
                            // otherwise the meetings list opens.
                            if (isMeetingDeleteUri(uri)) {
                                long id = Long.parseLong(uri.getLastPathSegment()) * -1;

                                if (Meeting.exists(config, id)) {
                                    intent = router.getMeetingIntent(id);
                                } else {
                                    intent = router.getMeetingsIntent();
                                }
                            } else if (isMessagesUri(uri)) {
                                intent = router.getInboxIntent();
                            } else if (isMyContactsUri(uri)) {
                                intent = router.getAttendeesIntent();
                            } else if (isMeetingsUri(uri)) {
                                // Also reached by "/meeting/rsvp", because this chain has no
                                // schedule check; paths matching no branch keep the home intent.
                                intent = router.getMeetingsIntent();
                            }
                        }
                    } else {
                        // When no stored conference matches the host, the resource is opened as a
                        // link, passed as both arguments of getLinkIntent, in a new task.
                        intent = router.getLinkIntent(resource, resource);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                }

                // Posted for every non-empty alert once a resource is present, whatever the sync
                // pass did or skipped.
                sendNotification(alert, intent);
            }
        }
    }
}
