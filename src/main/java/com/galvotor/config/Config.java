/*
 * Backs AppConfig with Android storage. The first account of the app's account type supplies the
 * email (its name), the user id (user data) and the API token (auth token). Default shared
 * preferences keep the current conference id and a first-sync flag for each conference. The
 * one-argument constructor reads the stored conference, and setConferenceId updates both the field
 * and the preferences. setupSync and disableSync add or remove the account's periodic core sync
 * for this conference, using matching extras.
 */
package com.galvotor.config;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galvotor.R;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.AppConfig;
import com.galvotor.db.models.Conference;
import com.galvotor.syncadapters.BaseSyncAdapter;

/**
 * The app's settings for the signed-in user, whose account holds the user id and the API token,
 * at a conference: the current one (kept in the preferences) or a given one.
 */
public class Config extends AppConfig {
    public static final String USER_ID_KEY = "user_id";

    private static final String CONFERENCE_ID_KEY = "conference_id";
    /**
     * The key is this prefix plus the conference id, for example "first_sync_done_42"; it is
     * stored true once done, so a missing key means the first sync is still required.
     */
    private static final String FIRST_SYNC_DONE_KEY = "first_sync_done_";
    private static final String TOKEN_TYPE = "token";
    /**
     * One hour, the period of the core sync that setupSync adds.
     */
    private static final long SYNC_INTERVAL_SECONDS = 60 * 60;

    public Config(Context context) {
        // The stored conference wins; the native_app_conference_id resource applies only when
        // nothing has been stored yet.
        super(context, getPreferences(context).getLong(CONFERENCE_ID_KEY,
                context.getResources().getInteger(R.integer.native_app_conference_id)));
    }

    public Config(Context context, long conferenceId) {
        super(context, conferenceId);
    }

    private static SharedPreferences getPreferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    public Account getAccount() {
        Account[] accounts = AccountManager.get(mContext).getAccountsByType(mContext.getString(R.string.account_type));

        // Only the first account of the type counts; with none, the account-backed getters return
        // null.
        return accounts.length > 0 ? accounts[0] : null;
    }

    public Long getUserId() {
        Account account = getAccount();
        String userId = account == null ? null : AccountManager.get(mContext).getUserData(account, USER_ID_KEY);

        // Missing or empty user data gives null, which isAnonymousUser reads as no user.
        return TextUtils.isEmpty(userId) ? null : Long.valueOf(userId);
    }

    public String getEmail() {
        Account account = getAccount();

        return account == null ? null : account.name;
    }

    @Override
    public String getToken() {
        Account account = getAccount();

        // peekAuthToken returns only a token already stored, without asking the authenticator for
        // one.
        return account == null ? null : AccountManager.get(mContext).peekAuthToken(account, TOKEN_TYPE);
    }

    public void setToken(String token) {
        AccountManager.get(mContext).setAuthToken(getAccount(), TOKEN_TYPE, token);
    }

    /**
     * Setting the password clears the account's tokens.
     */
    public void setPassword(String password) {
        AccountManager accountManager = AccountManager.get(mContext);
        Account account = getAccount();
        // Read before the password changes so the token in use can then be invalidated by its
        // value.
        String token = accountManager.peekAuthToken(account, TOKEN_TYPE);
        accountManager.setPassword(account, password);
        accountManager.invalidateAuthToken(account.type, token);
    }

    public void setUserData(String key, String value) {
        AccountManager.get(mContext).setUserData(getAccount(), key, value);
    }

    public boolean isAuthorized() {
        // Authorized means a nonempty token is stored, whether or not a user id exists.
        return !TextUtils.isEmpty(getToken());
    }

    /**
     * A signed-in account that belongs to no user.
     */
    public boolean isAnonymousUser() {
        return getUserId() == null;
    }

    public void setConferenceId(long conferenceId) {
        mConferenceId = conferenceId;
        // The field changes at once, so this Config sees the new conference before apply finishes
        // writing the preferences.
        getPreferences(mContext).edit().putLong(CONFERENCE_ID_KEY, conferenceId).apply();
    }

    @Override
    public AppConfig getParentConferenceConfig() {
        // Config for the conference the app is built for, rather than the current one.
        return new Config(mContext, getNativeAppConferenceId());
    }

    public Conference getConference() {
        return Conference.findById(this, getConferenceId());
    }

    public boolean isBrandedApp() {
        // A nonzero native conference id marks a branded build.
        return getNativeAppConferenceId() != 0;
    }

    public AppInfo getAppInfo() {
        return new AppInfo(mContext);
    }

    public String t(int resId) {
        return mContext.getString(resId);
    }

    public boolean isFirstSyncRequired(long conferenceId) {
        // Negated because the preference records completion; its default of false therefore means
        // a sync is required.
        return !getPreferences(mContext).getBoolean(FIRST_SYNC_DONE_KEY + conferenceId, false);
    }

    public void setFirstSyncRequired(long conferenceId, boolean required) {
        // Stored inverted, so passing required=false writes true under the conference's key.
        getPreferences(mContext).edit().putBoolean(FIRST_SYNC_DONE_KEY + conferenceId, !required).apply();
    }

    /**
     * Turns on the account's sync of this conference, with a periodic core sync.
     */
    public void setupSync() {
        ContentResolver.setIsSyncable(getAccount(), ConferenceProvider.AUTHORITY, 1);
        ContentResolver.setSyncAutomatically(getAccount(), ConferenceProvider.AUTHORITY, true);
        // Periodic syncs are identified by account, authority and extras; for conference 42 the
        // extras hold 42 and the core sync type.
        ContentResolver.addPeriodicSync(getAccount(), ConferenceProvider.AUTHORITY, getPeriodicSyncExtras(), SYNC_INTERVAL_SECONDS);
    }

    public void disableSync() {
        ContentResolver.setSyncAutomatically(getAccount(), ConferenceProvider.AUTHORITY, false);
        // Built by the same getPeriodicSyncExtras as in setupSync, so the removal matches the sync
        // that was added.
        ContentResolver.removePeriodicSync(getAccount(), ConferenceProvider.AUTHORITY, getPeriodicSyncExtras());
    }

    private Bundle getPeriodicSyncExtras() {
        Bundle extras = new Bundle();
        extras.putLong(BaseSyncAdapter.CONFERENCE_ID_KEY, getConferenceId());
        extras.putInt(BaseSyncAdapter.SYNC_TYPE_KEY, BaseSyncAdapter.CORE_SYNC_TYPE);

        return extras;
    }
}
