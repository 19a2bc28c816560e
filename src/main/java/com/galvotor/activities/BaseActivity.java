/*
 * Screens extending this class build their Config first and then run each filter in FILTERS. A
 * filter that fails finishes the screen, and the subclass's zOnCreate is never called. zOnResume
 * is likewise skipped once the screen is finishing. Subclasses hook in through zOnCreate,
 * zOnResume, getFiltersToSkip and the two search callbacks, and they show and dismiss progress
 * dialogs by fragment tag.
 */
package com.galvotor.activities;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.SearchView;

import com.galvotor.R;
import com.galvotor.config.Config;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;
import com.galvotor.util.Router;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Base of every screen: runs the filters before the screen is made (zOnCreate), and offers its
 * config, progress dialogs by tag, and a search item in the action bar.
 */
public class BaseActivity extends FragmentActivity {
    /**
     * Shared by all screens and holding only the authorization filter; a screen opts out of a
     * filter by returning its class from getFiltersToSkip.
     */
    private static final List<Filter> FILTERS = Collections.<Filter>singletonList(new AuthorizationFilter());
    /**
     * Argument key under which showProgressDialog hands the message to ProgressDialogFragment.
     */
    private static final String TEXT_KEY = "text";

    /**
     * Built in onCreate before the filters run, so filters and zOnCreate can both reach it through
     * getConfig.
     */
    private Config mConfig;
    /**
     * Last text typed into the search view; null until the user types.
     */
    private String mSearchQuery;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The config is made before the loop because filters receive this activity and may read
        // its config.
        mConfig = new Config(this);

        for (Filter filter : FILTERS) {
            // A false result stops the loop: the screen finishes and zOnCreate is not called, so a
            // subclass never sets up a screen that is already closing.
            if (!getFiltersToSkip().contains(filter.getClass()) && !filter.run(this)) {
                finish();
                return;
            }
        }

        zOnCreate(savedInstanceState);
    }

    public void zOnCreate(Bundle savedInstanceState) {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Without this check, a screen finished by a filter in onCreate would still run subclass
        // resume code that may rely on state zOnCreate never built.
        if (!isFinishing()) zOnResume();
    }

    public void zOnResume() {
    }

    /**
     * Empty by default, so every filter runs; a new list is returned on each call.
     */
    public List<Class<? extends Filter>> getFiltersToSkip() {
        return new ArrayList<>();
    }

    public Config getConfig() {
        return mConfig;
    }

    /**
     * A new Router is made on each call.
     */
    public Router getRouter() {
        return new Router(this);
    }

    public Fragment getFragment(int id) {
        return getSupportFragmentManager().findFragmentById(id);
    }

    public void setDefaultTitle(String title) {
        setTitle(title);
    }

    public void showProgressDialog(String tag, String text) {
        ProgressDialogFragment dialog = new ProgressDialogFragment();
        Bundle args = new Bundle();
        args.putString(TEXT_KEY, text);
        dialog.setArguments(args);
        // The tag is what hideDialog later uses to find this dialog.
        dialog.show(getSupportFragmentManager(), tag);
    }

    public void hideDialog(String tag) {
        DialogFragment dialog = (DialogFragment) getSupportFragmentManager().findFragmentByTag(tag);

        // Dismissing with state loss allowed lets the dialog close even after the activity's state
        // was saved; a tag with no dialog is ignored.
        if (dialog != null) dialog.dismissAllowingStateLoss();
    }

    /**
     * Adds the search item; each change of its text reaches onSearchQueryUpdated, or
     * onSearchQueryCleared once it is empty.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuItem item = menu.add(Menu.NONE, R.id.menu_search, Menu.NONE, R.string.search);
        item.setIcon(android.R.drawable.ic_menu_search);
        item.setShowAsAction(MenuItem.SHOW_AS_ACTION_IF_ROOM | MenuItem.SHOW_AS_ACTION_COLLAPSE_ACTION_VIEW);

        // Uses the action bar's themed context so the search view matches its styling, and falls
        // back to the activity when there is no action bar.
        SearchView searchView = new SearchView(getActionBar() != null ? getActionBar().getThemedContext() : this);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // Returning false leaves submit to the search view's default handling; this screen
                // reacts only to text changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String query) {
                // Stored before the callbacks run so they can read it through getSearchQuery.
                mSearchQuery = query;

                // Example: typing "a" then "ab" calls onSearchQueryUpdated twice; deleting back to
                // "a" calls it again, and deleting to "" calls onSearchQueryCleared.
                if (TextUtils.isEmpty(query)) onSearchQueryCleared();
                else onSearchQueryUpdated();

                return true;
            }
        });
        item.setActionView(searchView);

        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Shows the search query, if any, under the title.
     */
    public void setupActionBarForSearch() {
        // An empty query removes the subtitle instead of showing a blank one.
        if (getActionBar() != null) getActionBar().setSubtitle(TextUtils.isEmpty(mSearchQuery) ? null : mSearchQuery);
    }

    public String getSearchQuery() {
        return mSearchQuery;
    }

    public void onSearchQueryUpdated() {
    }

    public void onSearchQueryCleared() {
    }

    public String getCurrentFragmentTag() {
        return null;
    }

    /**
     * Whether the screen is a step of the home flow.
     */
    public boolean isHome() {
        // Defaults to false, so a screen started without the "is_home" extra is not treated as a
        // home-flow step.
        return getIntent().getBooleanExtra("is_home", false);
    }

    public String getScreenName() {
        return null;
    }

    public static class ProgressDialogFragment extends DialogFragment {
        @Override
        public Dialog onCreateDialog(Bundle savedInstanceState) {
            ProgressDialog dialog = new ProgressDialog(getActivity());
            // The message comes from the arguments, so it survives when the fragment is
            // re-created, for example after a rotation.
            dialog.setMessage(getArguments().getString(TEXT_KEY));
            dialog.setIndeterminate(true);

            return dialog;
        }
    }
}
