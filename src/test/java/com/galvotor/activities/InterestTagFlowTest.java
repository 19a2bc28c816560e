/*
 * Walks the interest tag step of the conference flow against the local API server and reads back
 * what the server stored. One test follows a conference tap through the tags, their save and the
 * data download, ending at the list. The other checks the screen with no conference, the skip
 * button in the home flow for a plain and a branded app, and the screen outside the home flow.
 * chosenTags reads, as JSON text, the tag ids the server holds for Ann under conference 1.
 */
package com.galvotor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galvotor.AppTest;
import com.galvotor.R;
import com.galvotor.config.Config;
import com.galvotor.db.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;

public class InterestTagFlowTest extends AppTest {
    private String chosenTags() {
        // Tags are stored per conference id, and 1 is the conference both tests end up saving for;
        // the value is a JSON array such as [11,12].
        return server.user("ann@example.com").getAsJsonObject("interest_tags").get("1").toString();
    }

    private static String screen(Intent intent) {
        // Short class names begin with a dot relative to the app package, which is why the
        // expected names start with .activities.
        return intent.getComponent().getShortClassName();
    }

    @Test
    public void tappingAConferenceLeadsThroughItsTagsAndDownloadToHome() throws Exception {
        signIn("ann@example.com");
        ConferenceListActivity list = Robolectric.buildActivity(ConferenceListActivity.class).setup().get();
        ListView conferences = ConferenceListTest.listOf(list);
        shadowOf(conferences).performItemClick(ConferenceListTest.names(conferences).indexOf("Med Expo 2026"));
        Intent tags = next(list);
        assertTrue(tags.getBooleanExtra("is_home", false));
        // Once a conference is current but its data has not been downloaded yet, launching
        // MainActivity opens the download screen and not the list.
        assertEquals(".activities.ConferenceDataDownloadActivity", screen(next(Robolectric.buildActivity(MainActivity.class).setup().get())));

        InterestTagListActivity tagScreen = Robolectric.buildActivity(InterestTagListActivity.class, tags).setup().get();
        // The tag result is posted to the main looper, so the looper is idled before the checks
        // are read.
        idle();
        ListView tagList = tagScreen.findViewById(android.R.id.list);
        // The server marks the first tag as chosen and leaves the second one unchosen.
        assertTrue(tagList.isItemChecked(0));
        assertFalse(tagList.isItemChecked(1));
        tagList.setItemChecked(1, true);
        click(tagScreen, R.id.select_tags);
        // Saving sends both checked ids in row order.
        assertEquals("[11,12]", chosenTags());

        ConferenceDataDownloadActivity download = Robolectric.buildActivity(ConferenceDataDownloadActivity.class, next(tagScreen)).setup().get();
        idle();
        // Conference 1's own database now holds the downloaded surveys, survey targets and survey
        // responses.
        AppConfig config = new AppConfig(context, 1);
        assertEquals(3, count(config, "conference", "surveys"));
        assertEquals(3, count(config, "conference", "survey_targets"));
        assertEquals(4, count(config, "conference", "survey_responses"));
        // After the download the screen returns to the list, and from then on MainActivity opens
        // the list as well.
        assertEquals(".activities.ConferenceListActivity", screen(next(download)));
        assertEquals(".activities.ConferenceListActivity", screen(next(Robolectric.buildActivity(MainActivity.class).setup().get())));
    }

    /**
     * A branded app whose conference is open but not public.
     */
    public static class BrandedTagListActivity extends InterestTagListActivity {
        @Override
        public Config getConfig() {
            return new Config(this) {
                @Override
                public boolean isBrandedApp() {
                    return true;
                }
            };
        }
    }

    @Test
    public void skipGoesOnInTheHomeFlowAndIsHiddenOutsideIt() throws Exception {
        Config config = signIn("ann@example.com");
        // No conference is current yet, so the screen shows its refusal as the list's empty text.
        InterestTagListActivity noConference = Robolectric.buildActivity(InterestTagListActivity.class).setup().get();
        idle();
        TextView refused = (TextView) ((ListView) noConference.findViewById(android.R.id.list)).getEmptyView();
        assertTrue(refused.isShown());
        assertEquals("No conference given", refused.getText().toString());

        config.setConferenceId(2);
        // Conference 2 is made current and stored locally before the skip path is tried.
        storeConference(config, 2);
        Intent home = new Intent().putExtra("is_home", true);

        InterestTagListActivity plain = Robolectric.buildActivity(InterestTagListActivity.class, home).setup().get();
        click(plain, R.id.skip_button);
        assertEquals(".activities.ConferenceDataDownloadActivity", screen(next(plain)));

        // In the branded app, skip leads first to an account confirmation, and only confirming
        // leads on to the download.
        InterestTagListActivity branded = Robolectric.buildActivity(BrandedTagListActivity.class, home).setup().get();
        click(branded, R.id.skip_button);
        Intent confirmation = next(branded);
        assertEquals(".activities.AccountConfirmationActivity", screen(confirmation));
        AccountConfirmationActivity confirm = Robolectric.buildActivity(AccountConfirmationActivity.class, confirmation).setup().get();
        click(confirm, R.id.confirm_account_button);
        assertEquals(".activities.ConferenceDataDownloadActivity", screen(next(confirm)));

        config.setConferenceId(1);
        // Without the is_home extra the screen is outside the home flow: skip is hidden and saving
        // finishes the screen without opening another.
        InterestTagListActivity outside = Robolectric.buildActivity(InterestTagListActivity.class).setup().get();
        idle();
        assertEquals(View.GONE, outside.findViewById(R.id.skip_button).getVisibility());
        click(outside, R.id.select_tags);
        assertTrue(outside.isFinishing());
        assertNull(next(outside));
        // Only the first tag, id 11, was checked here, so the saved choice is [11].
        assertEquals("[11]", chosenTags());
    }
}
