/*
 * Loads the current conference's interest tags through an ApiTask, fills a multiple-choice list
 * with them and checks the ones the server marks selected. saveSelection later reads the checked
 * positions of that same list and posts their ids back. Both tasks get the API service from the
 * activity's config, and results that arrive after the fragment is detached are dropped.
 */
package com.galvotor.fragments;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.galvotor.R;
import com.galvotor.activities.BaseActivity;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.InterestTagDTO;
import com.galvotor.asynctasks.ApiTask;
import com.galvotor.db.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.Response;

/**
 * The current conference's interest tags from the server, the user's choice checked.
 */
public class InterestTagListFragment extends ListFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The choice mode is set before any adapter exists, because ListView ignores
        // setItemChecked while no choice mode is set, and the checks made in onSuccess would be
        // lost.
        getListView().setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);

        new ApiTask<List<InterestTagDTO>>(getConfig()) {
            @Override
            protected Response<List<InterestTagDTO>> call(GalvotorService service) {
                return service.interestTags();
            }

            @Override
            protected void onSuccess(List<InterestTagDTO> tags) {
                // The call can end after the user has left the screen; without isAdded,
                // getActivity would be null here.
                if (!isAdded()) return;

                setListAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_multiple_choice, tags));
                // Row i is tag i of the server's list, so each row takes that tag's selected flag.
                for (int i = 0; i < tags.size(); i++) getListView().setItemChecked(i, tags.get(i).selected);
            }

            @Override
            protected void onFailure(String message) {
                if (!isAdded()) return;

                // An empty message falls back to the generic retry text; setListShown(true)
                // replaces the progress indicator with that empty text.
                setEmptyText(TextUtils.isEmpty(message) ? getString(R.string.error_try_again) : message);
                setListShown(true);
            }
        }.execute();
    }

    /**
     * Sends the checked tags as the user's choice; nothing is sent before the tags are shown.
     */
    public void saveSelection() {
        ListAdapter adapter = getListAdapter();
        // No adapter means the tags never loaded, so there are no rows to read checks from.
        if (adapter == null) return;

        final List<Long> ids = new ArrayList<>();
        SparseBooleanArray checked = getListView().getCheckedItemPositions();
        // Only positions below the adapter count are read, and a position missing from the array
        // counts as unchecked; with tags 11 and 12 both checked, ids becomes [11, 12].
        for (int i = 0; i < adapter.getCount(); i++) {
            if (checked.get(i)) ids.add(((InterestTagDTO) adapter.getItem(i)).id);
        }

        // The application context outlives the activity, so the failure toast can still be shown
        // after the screen has finished.
        final Context context = getActivity().getApplicationContext();
        new ApiTask<Void>(getConfig()) {
            @Override
            protected Response<Void> call(GalvotorService service) {
                // The body is one map from tag_ids to the id list; an empty list is still sent
                // when nothing is checked.
                return service.updateInterestTags(Collections.singletonMap("tag_ids", ids));
            }

            @Override
            protected void onSuccess(Void body) {
            }

            @Override
            protected void onFailure(String message) {
                Toast.makeText(context, TextUtils.isEmpty(message) ? context.getString(R.string.error_try_again) : message, Toast.LENGTH_LONG).show();
            }
        }.execute();
    }

    private AppConfig getConfig() {
        return ((BaseActivity) getActivity()).getConfig();
    }
}
