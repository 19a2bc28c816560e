/*
 * Robolectric tests of the database models and sync jobs over the conference and galvotor
 * databases. Each test fills rows from the server, then reads them back through finders, counts
 * and direct queries. Several tests turn on the marks that gate a sync. Survey responses are
 * fetched since a stored last-updated time, and surveys and the current conference are refetched
 * only when the given server time is later than the last one seen. The last test pins how
 * DateUtils.compare orders such times.
 */
package com.galvotor.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.ContentValues;

import com.galvotor.AppTest;
import com.galvotor.api.dto.ConferenceDTO;
import com.galvotor.api.utils.DateUtils;
import com.galvotor.db.jobs.SyncConferenceSurveyTargetsJob;
import com.galvotor.db.jobs.SyncExhibitorConferencesJob;
import com.galvotor.db.jobs.SyncSurveyResponsesJob;
import com.galvotor.db.models.Conference;
import com.galvotor.db.models.PendingSurveyTarget;
import com.galvotor.db.models.Survey;
import com.galvotor.db.models.SurveyResponse;
import com.galvotor.db.models.SurveyTarget;
import com.galvotor.db.models.ZSyncResult;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.TimeZone;

public class DataLayerTest extends AppTest {
    @Test
    public void surveyTargetsJobStoresTheConferencesTargets() throws Exception {
        AppConfig config = new AppConfig(context, 1);
        new SyncConferenceSurveyTargetsJob(config).execute();

        assertEquals(3, SurveyTarget.findAllByParams(config, Collections.<String, Object>singletonMap("z_id", 1)).size());
        assertTrue(SurveyTarget.findById(config, 3).required());
        assertFalse(SurveyTarget.findById(config, 2).required());
    }

    @Test
    public void exhibitorJobPagesUntilAnEmptyPageAndCountsEveryConference() throws Exception {
        // ApiServer's exhibitor/conferences call needs a signed-in user. It lists the conferences
        // whose ids appear in that user's exhibitor_conferences.
        SyncExhibitorConferencesJob job = new SyncExhibitorConferencesJob(signIn("ann@example.com"));
        job.execute();

        // ApiServer's page p returns items from index (p-1)*size up to, but not including,
        // min(count, p*size). With three conferences and a size of 2, pages 1, 2 and 3 give 2, 1
        // and 0 items, and the count is expected to total all of them.
        assertEquals(3, job.getDownloadCount());
        assertEquals(3, Conference.findAll(job.getConfig(), null).size());
    }

    @Test
    public void surveyResponsesSyncSinceTheMarkThatOnlyPeriodicRunsMove() throws Exception {
        AppConfig config = new AppConfig(context, 1);
        String serverTime = "2026-12-11T09:30:00Z";

        // A run without periodic sync is expected to store responses but leave the job's mark
        // unset.
        SurveyResponse.sync(config, serverTime);
        assertEquals(4, count(config, "conference", "survey_responses"));
        assertNull(ZSyncResult.getLastUpdatedRecordTime(config, SyncSurveyResponsesJob.class));

        config.setPeriodicSync(true);
        SurveyResponse.sync(config, serverTime);
        // With periodic sync on, the mark is expected to be this earlier recorded time, not the
        // server time passed in.
        assertEquals("2026-12-11T08:00:00Z", ZSyncResult.getLastUpdatedRecordTime(config, SyncSurveyResponsesJob.class));

        // ApiServer's updated_since filter keeps only responses strictly later than the given
        // time, sorted by updated_on. After this run, five rows are expected and the mark moves to
        // the server time.
        SurveyResponse.sync(config, serverTime);
        assertEquals(5, count(config, "conference", "survey_responses"));
        assertEquals(serverTime, ZSyncResult.getLastUpdatedRecordTime(config, SyncSurveyResponsesJob.class));
    }

    @Test
    public void surveysAndConferenceSyncOnlyWhenTheServerTimeIsLater() throws Exception {
        AppConfig config = new AppConfig(context, 1);
        Survey.sync(config, "2026-11-25T08:30:00Z");
        Conference.syncCurrentConference(config, "2026-12-01T09:00:00Z");
        assertEquals(3, count(config, "conference", "survey_targets"));
        assertEquals("Med Expo 2026", Conference.findById(config, 1).getName());

        // Rows are removed behind the sync so that a second run with the same times can be seen to
        // fetch nothing.
        Survey.delete(config, Arrays.asList(1L, 3L));
        config.getDbHelper("galvotor").getWritableDatabase().delete("conferences", null, null);
        Survey.sync(config, "2026-11-25T08:30:00Z");
        Conference.syncCurrentConference(config, "2026-12-01T09:00:00Z");
        assertEquals(1, config.getDbHelper().query("surveys", null, Collections.<String, Object>singletonMap("id", 2)).getCount());
        // Only survey 2 remains and the conferences table stays empty: an equal server time is not
        // treated as later.
        assertEquals(1, count(config, "conference", "surveys"));
        assertEquals(0, count(config, "galvotor", "conferences"));

        // Later times are expected to refetch everything, restoring three surveys and conference
        // 1.
        Survey.sync(config, "2026-11-26T00:00:00Z");
        Conference.syncCurrentConference(config, "2026-12-02T00:00:00Z");
        assertEquals(3, count(config, "conference", "surveys"));
        assertEquals(1, Conference.findById(config, 1).getId());
    }

    @Test
    public void conferenceFindersPreferencesAndToday() throws Exception {
        AppConfig config = new AppConfig(context, 0);
        ConferenceDTO medExpo = Conference.getConferenceFromAppId("medexpo", null, config);
        storeConference(config, 3);
        // Today is formatted in the conference's own time zone, so the added day is the date
        // getConferenceDayForToday should find, even where that zone's date differs from the
        // device's.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        format.setTimeZone(TimeZone.getTimeZone(medExpo.timezone));
        medExpo.days = Arrays.asList("2020-01-01", format.format(new Date()));
        Conference.createOrUpdate(config, medExpo);

        assertNull(Conference.getConferenceFromAppId("nothere", null, config));
        // The _id must be a Long. assertEquals(Object, Object) compares with equals, so an Integer
        // 3 would not match 3L.
        assertEquals(3L, Conference.findBySubdomain(config, "buildshow").get("_id"));
        Conference conference = Conference.findByHostOrSubdomain(config, "medexpo.example.com", "medexpo");
        assertEquals(1, conference.getId());
        assertTrue(conference.isOpen() && conference.mobileSidenav() && conference.isPublic());
        assertFalse(conference.hideEventChildrenOnFilter());
        assertEquals("UA-100-1", conference.getGaTrackingId());
        assertNull(conference.getSessionListSpeakerType());
        assertEquals(format.format(new Date()), conference.getConferenceDayForToday(config).getDay());
        // Conference 3 did not get the days edit and is expected to have no day for today.
        assertNull(Conference.findById(config, 3).getConferenceDayForToday(config));
        // The host matches here, but a subdomain that differs is expected to give no result.
        assertNull(Conference.findByHostOrSubdomain(config, "medexpo.example.com", "other"));
    }

    @Test
    public void requiredCountAndDeletesPickTheRightRows() throws Exception {
        AppConfig config = new AppConfig(context, 1);
        for (int required : new int[] {1, 0, 1}) {
            ContentValues values = new ContentValues();
            values.put("survey_required", required);
            config.getDbHelper().processInsertOperation(DbOperation.newInsertOrReplace("pending_survey_targets", values));
        }
        // Two of the three inserted rows have survey_required set, hence 2.
        assertEquals(2, PendingSurveyTarget.requiredCount(config));

        SurveyResponse.sync(config, "2026-12-11T09:30:00Z");
        SurveyResponse.delete(config, 1L);
        assertNull(SurveyResponse.findById(config, 1));
        SurveyResponse response = SurveyResponse.findById(config, 2);
        assertEquals(2, response.getUserId());
        assertEquals(1, response.getSurveyTargetId());
        assertEquals("2026-12-10T11:00:00Z", response.getUpdatedOn());
    }

    @Test
    public void compareCountsNullAsNever() {
        // A time is expected to count as later than null, two nulls as equal, and two times in
        // their order, with the earlier first giving -1.
        assertEquals(1, DateUtils.compare("2026-01-01T00:00:00Z", null));
        assertEquals(-1, DateUtils.compare(null, "2026-01-01T00:00:00Z"));
        assertEquals(0, DateUtils.compare(null, null));
        assertEquals(-1, DateUtils.compare("2026-01-01T00:00:00Z", "2026-01-01T00:00:01Z"));
    }
}
