/*
 * Extends the generated conference model with several helpers: batch writes of conference DTOs
 * through a reader, queries on the conferences table, fetching a conference from the API by app
 * id, finding today's conference day, and starting a sync when the server reports newer data.
 * Preference getters parse the preferences JSON at most once per key and keep the result in a
 * per-instance map, so later reads of that key skip parsing.
 */
package com.galvotor.db.models;

import com.galvotor.api.Galvotor;
import com.galvotor.api.config.SimpleConfiguration;
import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.dto.UserDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.api.utils.JsonUtils;
import com.galvotor.api.utils.StringUtils;
import com.galvotor.db.AppConfig;
import com.galvotor.db.DbOperation;
import com.galvotor.db.DbRow;
import com.galvotor.db.DbRowSet;
import com.galvotor.db.jobs.SyncCurrentConferenceJob;
import com.galvotor.db.models.gen.BaseConference;
import com.galvotor.db.readers.ConferenceReader;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class Conference extends BaseConference {
    public static final String CLOSED_STATE = "closed";
    private static final String TAG = "Conference";
    /**
     * These are the order-by clauses offered for listing conferences: newest start date first, or
     * name with case ignored.
     */
    public static final ArrayList<String> SORT_OPTIONS = new ArrayList<>();

    static {
        SORT_OPTIONS.add("date(conferences.start) DESC");
        SORT_OPTIONS.add("UPPER(conferences.name) ASC");
    }

    /**
     * Reloaded and overwritten on each call to getConferenceDayForToday.
     */
    private List<ConferenceDay> days;

    /**
     * Shared by getStringPreference and getBooleanPreference. The stored type depends on which
     * getter filled a key: a String or null from the first, a Boolean from the second. Each key
     * should therefore be read through one typed getter only.
     */
    private HashMap<String,Object> preferences = new HashMap<>();

    /**
     * The reader turns the whole list into operations. They are applied as one batch on the
     * conferences table through the named database helper.
     */
    public static void createOrUpdate(AppConfig config, List<ConferenceDTO> conferences) throws Exception {
        ConferenceReader reader = new ConferenceReader(config);
        List<DbOperation> operations = reader.parse(conferences);

        config.getDbHelper("galvotor").batchProcess(operations, "conferences");
    }

    public static void createOrUpdate(AppConfig config, ConferenceDTO conference) throws Exception {
        ConferenceReader reader = new ConferenceReader(config);
        List<DbOperation> operations = reader.parse(conference);

        config.getDbHelper("galvotor").batchProcess(operations, "conferences");
    }

    public static List<DbRow> findAll(AppConfig config, Map<String, Object> params) {
        return findAll(config, null, params);
    }

    /**
     * Query errors are printed and turned into a null result, so callers must handle null as well
     * as an empty list.
     */
    public static List<DbRow> findAll(AppConfig config, String[] projection, Map<String, Object> params) {
        List<DbRow> rows;

        try {
            DbRowSet rowSet = config.getDbHelper("galvotor").query("conferences", projection, params);
            rows = rowSet.getRows();
        } catch (Exception e) {
            e.printStackTrace();
            rows = null;
        }


        return rows;
    }

    /**
     * Returns the first row in query order, or null when the query failed or matched nothing.
     */
    public static DbRow findFirst(AppConfig config, Map<String, Object> params) {
        List<DbRow> rows = findAll(config, params);
        return rows != null && !rows.isEmpty() ? rows.get(0) : null;
    }

    public static DbRow findBySubdomain(AppConfig config, String subdomain) {
        Map<String,Object> params = new HashMap<>();
        params.put("subdomain", subdomain);

        return findFirst(config, params);
    }

    /**
     * Unlike findBySubdomain, this returns a model object through the inherited findByParams, with
     * host and subdomain placed in the same parameter map.
     */
    public static Conference findByHostOrSubdomain(AppConfig config, String host, String subdomain) {
        Map<String,Object> params = new HashMap<>();
        params.put("host", host);
        params.put("subdomain", subdomain);

        return findByParams(config, params);
    }

    public static ConferenceDTO getConferenceFromAppId(UserDTO user, AppConfig config) {
        return getConferenceFromAppId(config.getApplicationId(), user, config);
    }

    /**
     * Any exception from the request is printed and swallowed, so callers see null on failure.
     */
    public static ConferenceDTO getConferenceFromAppId(String appId, UserDTO user, AppConfig config) {
        ConferenceDTO conference = null;

        try {
            conference = getConferenceFromAppIdWithError(appId, user, config);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return conference;
    }

    /**
     * Builds a fresh configuration from the app's default endpoint and user agent. The user's
     * token is added only when a user is given, so a null user sends the request without a token.
     * Exceptions reach the caller.
     */
    public static ConferenceDTO getConferenceFromAppIdWithError(String appId, UserDTO user, AppConfig appConfig) {
        SimpleConfiguration config = new SimpleConfiguration();
        config.setEndpoint(appConfig.getDefaultEndpoint());
        config.setUserAgent(appConfig.getUserAgent());
        if (user != null) config.setToken(user.token);
        Galvotor client = Galvotor.getInstance(config);

        return client.getService().conference(appId).body();
    }

    public String getFriendlyTimezone() {
        return DateUtils.friendlyTimeZone(getTimezone());
    }

    /**
     * Each day string is read as yyyy-MM-dd and checked against today in the conference's
     * timezone. The first match is returned, or null if no day matches.
     */
    public ConferenceDay getConferenceDayForToday(AppConfig config) {
        days = ConferenceDay.findAllByConferenceId(config, getId());
        ConferenceDay day;

        for (Iterator<ConferenceDay> iterator = days.iterator(); iterator.hasNext();) {
            day = iterator.next();

            if (DateUtils.isToday("yyyy-MM-dd", day.getDay(), getTimezone())) return day;
        }

        return null;
    }

    public static void syncCurrentConference(AppConfig config, String updated) throws Exception {
        String lastUpdated = ZSyncResult.getLastUpdatedRecordTime(config, SyncCurrentConferenceJob.class);

        // The job runs only when compare returns exactly 1 for updated against the recorded time.
        // Any other result skips the download.
        if (DateUtils.compare(updated, lastUpdated) == 1) {
            new SyncCurrentConferenceJob(config).execute();
        }
    }

    public String getPreference(String key) {
        return JsonUtils.getPrimitive(key, getPreferencesJson());
    }

    /**
     * A missing or empty preference is cached as null, so an absent key still costs only one JSON
     * parse.
     */
    public String getStringPreference(String key) {
        String pref;

        if (preferences.containsKey(key)) {
            Object result = preferences.get(key);
            pref = result != null ? result.toString() : null;
        } else {
            pref = getPreference(key);
            if (StringUtils.isEmpty(pref)) pref = null;
            preferences.put(key, pref);
        }

        return pref;
    }

    /**
     * Absent, empty or cached-null values count as false. Other text goes through
     * Boolean.parseBoolean, so "TRUE" gives true while "1" or "yes" give false.
     */
    public boolean getBooleanPreference(String key) {
        boolean result;

        if (preferences.containsKey(key)) {
            Object cached = preferences.get(key);
            result = cached != null ? (boolean)cached : false;
        } else {
            String pref = getPreference(key);
            result = StringUtils.isEmpty(pref) ? false : Boolean.parseBoolean(pref);
            preferences.put(key, result);
        }

        return result;
    }

    public boolean mobileSidenav() {
        return getBooleanPreference("mobile_sidenav");
    }

    public String getGaTrackingId() {
        return getStringPreference("ga_tracking_id");
    }

    public boolean isOpen() {
        return getBooleanPreference("is_open");
    }

    public String getSessionListSpeakerType() {
        return getStringPreference("session_list_speaker_type");
    }

    public boolean hideEventChildrenOnFilter() {
        return getBooleanPreference("hide_event_children_on_filter");
    }
}
