/*
 * Checks the conference list screen against the local API server: the launch gate for signed-in
 * users, the synced rows and their search, refresh after the table is emptied, the sort dialog, no
 * sync while offline, and the exhibitor variant. Each test signs in and builds the activity
 * through its full lifecycle. Because the list fills from a loader on another thread, the tests
 * read it through listOf and waitFor.
 */
package com.galvotor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.widget.ListView;
import android.widget.SearchView;

import com.galvotor.AppTest;
import com.galvotor.R;
import com.galvotor.config.AppInfo;
import com.galvotor.config.Config;
import com.galvotor.db.DbOperation;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ConferenceListTest extends AppTest {
    static List<String> names(ListView list) {
        List<String> names = new ArrayList<>();
        // Reads column 1 of each cursor row as the name.
        for (int i = 0; i < list.getCount(); i++) names.add(((Cursor) list.getItemAtPosition(i)).getString(1));
        return names;
    }

    static ListView listOf(ConferenceListActivity activity) throws InterruptedException {
        ListView list = activity.findViewById(android.R.id.list);
        // Waits for the first non-empty load, so it cannot be used where the list is expected to
        // stay empty.
        waitFor(() -> list.getCount() > 0);
        return list;
    }

    @Test
    public void launchOpensTheListOnlyForASignedInUser() {
        // With no one signed in, MainActivity finishes during creation and starts no other screen.
        MainActivity stopped = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(stopped.isFinishing());
        assertNull(next(stopped));

        signIn("ann@example.com");
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(ConferenceListActivity.class.getName(), next(main).getComponent().getClassName());
    }

    @Test
    public void listShowsSyncedRowsNarrowedBySearchAndRefreshes() throws Exception {
        Config config = signIn("ann@example.com");
        ConferenceListActivity activity = Robolectric.buildActivity(ConferenceListActivity.class).setup().get();
        ListView list = listOf(activity);
        // The shipped data in the default sort order; sort option 1 below returns the same three
        // rows in another order.
        assertEquals(Arrays.asList("Build Show 2027", "Med Expo 2026", "Code Camp"), names(list));
        assertEquals("Conferences", activity.getTitle());

        SearchView search = (SearchView) shadowOf(activity).getOptionsMenu().findItem(R.id.menu_search).getActionView();
        search.setQuery("expo", false);
        // The lowercase expo matches only Med Expo 2026, so this assertion depends on the search
        // matching regardless of case.
        waitFor(() -> names(list).equals(Collections.singletonList("Med Expo 2026")));
        search.setQuery("", false);
        waitFor(() -> list.getCount() == 3);

        // Deleting through the db helper empties the table behind the loader; the list dropping to
        // zero shows that the loader follows changes to the table.
        config.getDbHelper("galvotor").batchProcess(Collections.singletonList(DbOperation.newDelete("conferences")), "conferences");
        waitFor(() -> list.getCount() == 0);
        // Refresh syncs again from the server, which brings the three rows back.
        shadowOf(activity).clickMenuItem(R.id.menu_refresh);
        waitFor(() -> list.getCount() == 3);
    }

    @Test
    public void sortDialogChecksTheCurrentOptionAndAnotherPickReorders() throws Exception {
        signIn("ann@example.com");
        ConferenceListActivity activity = Robolectric.buildActivity(ConferenceListActivity.class).setup().get();
        ListView list = listOf(activity);

        shadowOf(activity).clickMenuItem(R.id.menu_sort);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // Position 0, the current sort item when the screen opens, is the checked one.
        assertEquals(0, dialog.getListView().getCheckedItemPosition());
        // Picking position 1 reorders the rows to Build Show 2027, Code Camp, Med Expo 2026.
        shadowOf(dialog).clickOnItem(1);
        waitFor(() -> names(list).equals(Arrays.asList("Build Show 2027", "Code Camp", "Med Expo 2026")));
    }

    @Test
    public void offlineNothingIsSynced() {
        Config config = signIn("ann@example.com");
        // A null active network makes NetworkUtils report the device offline.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Robolectric.buildActivity(ConferenceListActivity.class).setup();
        // The table stays empty because nothing was fetched without a network.
        assertEquals(0, count(config, "galvotor", "conferences"));
    }

    /**
     * An exhibitor app lists the user's exhibitor conferences, the one that is not public too.
     */
    public static class ExhibitorListActivity extends ConferenceListActivity {
        @Override
        public Config getConfig() {
            // A new Config on each call overrides only getAppInfo, so every other setting behaves
            // as in the activity's plain Config.
            return new Config(this) {
                @Override
                public AppInfo getAppInfo() {
                    return new AppInfo(ExhibitorListActivity.this) {
                        @Override
                        public boolean isExhibitorApp() {
                            return true;
                        }
                    };
                }
            };
        }
    }

    @Test
    public void exhibitorAppSyncsTheExhibitorConferences() throws Exception {
        signIn("ann@example.com");
        ListView list = listOf(Robolectric.buildActivity(ExhibitorListActivity.class).setup().get());
        // Compared with the plain app, Code Camp drops out and Agri Summit joins the list.
        assertEquals(Arrays.asList("Build Show 2027", "Agri Summit", "Med Expo 2026"), names(list));
    }
}
