/*
 * Shows conferences from the ConferenceProvider through a cursor loader that the owning
 * ConferenceListActivity drives. Each of its three update hooks restarts loader 0, so
 * onCreateLoader reads the activity's current query and sort item again and the adapter swaps in
 * the new cursor. A row tap writes the row id into the activity's config as the current conference
 * before the next screen starts.
 */
package com.galvotor.fragments;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import com.galvotor.activities.ConferenceListActivity;
import com.galvotor.activities.InterestTagListActivity;
import com.galvotor.contentproviders.ConferenceProvider;
import com.galvotor.db.models.Conference;

/**
 * The stored conferences whose name holds the activity's search query, in its sort order; the
 * list follows the table as syncs change it.
 */
public class ConferenceListFragment extends ListFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private SimpleCursorAdapter mAdapter;

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Binds the name column to the first text line and the start column to the second; the
        // cursor starts null and arrives through onLoadFinished.
        mAdapter = new SimpleCursorAdapter(getActivity(), android.R.layout.simple_list_item_2, null,
                new String[] {Conference.COL_NAME, Conference.COL_START}, new int[] {android.R.id.text1, android.R.id.text2}, 0);
        setListAdapter(mAdapter);
        // Loader id 0 is the only one; the restartLoader calls below reuse it, so a new query
        // replaces the old one instead of running beside it.
        getLoaderManager().initLoader(0, null, this);
    }

    public void onSearchQueryUpdated() {
        getLoaderManager().restartLoader(0, null, this);
    }

    public void onSearchQueryCleared() {
        getLoaderManager().restartLoader(0, null, this);
    }

    public void onSortOptionsUpdated() {
        getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        ConferenceListActivity activity = (ConferenceListActivity) getActivity();
        String query = activity.getSearchQuery();
        // A null or empty query means no selection, so every row comes back; a query of expo
        // becomes the argument %expo%, which matches any name containing it.
        boolean filtered = !TextUtils.isEmpty(query);

        // The sort clause is the SORT_OPTIONS entry at the activity's current sort item.
        return new CursorLoader(activity, ConferenceProvider.getContentUri(Conference.TABLE_NAME), null,
                filtered ? Conference.COL_NAME + " LIKE ?" : null, filtered ? new String[] {"%" + query + "%"} : null,
                Conference.SORT_OPTIONS.get(activity.getCurrentSortItem()));
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mAdapter.swapCursor(cursor);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's cursor before the loader closes it, so the list never reads a closed
        // cursor.
        mAdapter.swapCursor(null);
    }

    /**
     * Makes the conference current and opens its interest tags, the first step of its home flow.
     */
    @Override
    public void onListItemClick(ListView listView, View view, int position, long id) {
        ((ConferenceListActivity) getActivity()).getConfig().setConferenceId(id);

        // is_home marks the tag screen as part of the home flow, where its skip button shows and
        // leads on to the download screen.
        Intent intent = new Intent(getActivity(), InterestTagListActivity.class);
        intent.putExtra("is_home", true);
        startActivity(intent);
    }
}
