/*
 * Lists conferences and acts as a home screen. Each time it resumes, it resets the config to the
 * native app's conference and starts a background sync when the device is online. It passes
 * search-query changes and sort-option changes to the ConferenceListFragment in its layout, if
 * that fragment is present. It keeps the selected sort index, which the sort dialog reads when it
 * opens and reports back through handleSortSelection.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;

import com.galvotor.R;
import com.galvotor.asynctasks.DataSyncTask;
import com.galvotor.asynctasks.SyncConferencesTask;
import com.galvotor.asynctasks.SyncExhibitorConferencesTask;
import com.galvotor.fragments.ConferenceListFragment;
import com.galvotor.fragments.SortOptionsDialogFragment;
import com.galvotor.interfaces.SortOptionsHandler;
import com.galvotor.util.Log;
import com.galvotor.util.NetworkUtils;

public class ConferenceListActivity extends BaseActivity implements SortOptionsHandler 
{
    private static final String TAG = "ConferenceListActivity";

    public static final String TAG_ALL = "all";
    public static final String TAG_SORT_OPTIONS_DIALOG = "sort_options_dialog";

    /**
     * Index of the chosen sort option. It starts at 0 and is read back by the fragment and the
     * sort dialog through getCurrentSortItem.
     */
    private int mCurrentSortItem = 0;
    
    public int getCurrentSortItem()
    {
		return mCurrentSortItem;
	}
    
    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        setDefaultTitle(getConfig().t(R.string.conference_other));
        setContentView(R.layout.activity_conference_list);
    }

    @Override
    public void zOnResume() 
    {
        super.zOnResume();
        
        // Every resume points the config back at the native app's conference, so any conference
        // chosen earlier is cleared when the user returns to this list.
        getConfig().setConferenceId(getConfig().getNativeAppConferenceId());
        setDefaultTitle(getConfig().t(R.string.conference_other));
        
        // Starts a sync on every resume as well as on the refresh menu item.
        syncConferences();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) 
    {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.conferences, menu);

        // The conferences menu is inflated before the base class adds its own handling, and search
        // is set up after it, once the menu items exist.
        boolean result = super.onCreateOptionsMenu(menu);
        
        setupActionBarForSearch();

        return result;
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) 
    {
        // Sort and refresh are treated as consumed. Any other item goes to the base class, which
        // decides the return value.
        boolean handled = true;
        
        switch (item.getItemId()) 
        {
            case R.id.menu_sort:
                showSortOptionsDialog();
                break;
            case R.id.menu_refresh:
                syncConferences();
                break;
            default:
                handled = super.onOptionsItemSelected(item); 
        }

        return handled;
    }
    
    @Override
    public String getCurrentFragmentTag() 
    {
        return TAG_ALL;
    }

    @Override
    public void onSearchQueryUpdated() 
    {
        Log.v(TAG, "Query = " + getSearchQuery());
        
    	// The action bar is rebuilt for search on both query updates and clears, before the
    	// fragment is told.
    	setupActionBarForSearch();

    	ConferenceListFragment f = (ConferenceListFragment) getFragment(R.id.conference_list_fragment);
        
        if (f != null) 
        {
            f.onSearchQueryUpdated();
        }
    }

    @Override
    public void onSearchQueryCleared() 
    {
        Log.v(TAG, "Query = " + getSearchQuery());
        
    	setupActionBarForSearch();

    	ConferenceListFragment f = (ConferenceListFragment) getFragment(R.id.conference_list_fragment);

        if (f != null) 
        {
            f.onSearchQueryCleared();
        }
    }
    
    @Override
    public boolean isHome() 
    {
        return true;
    }

    @Override
    public String getScreenName() {
        return "/conference";
    }
    
	@Override
	public void handleSortSelection(int item) 
	{
		// Choosing the option that is already selected does nothing, so the fragment is only
		// re-sorted on a real change.
		if ( item != mCurrentSortItem )
		{
			mCurrentSortItem = item;

			ConferenceListFragment f = (ConferenceListFragment) getFragment(R.id.conference_list_fragment);

			if (f != null) 
			{
			    f.onSortOptionsUpdated();
			}
		}
	}

	/**
	 * Unlike handleSortSelection, this only records the index and never notifies the fragment.
	 */
	public void setCurrentSortItem(int item) 
	{
		if ( item != mCurrentSortItem )
			mCurrentSortItem = item;
	}

    @Override
    public void showSortOptionsDialog() 
    {
        // Passes this activity and the current sort index, so the dialog opens on the active
        // choice.
        DialogFragment f = SortOptionsDialogFragment.newInstance(this, 1, getCurrentSortItem());
        f.show(getSupportFragmentManager(), TAG_SORT_OPTIONS_DIALOG);
    }
    
    public void syncConferences() 
    {
        	// When the device is offline, nothing is synced and no message is shown.
        	if (NetworkUtils.isDeviceOnline(getApplicationContext())) 
            {
            	// Exhibitor builds sync a different set of conferences. In both cases the task is
            	// started and not kept, so its result is never seen here.
            	if( getConfig().getAppInfo().isExhibitorApp() )
            	{
            		DataSyncTask task = new SyncExhibitorConferencesTask(getConfig());
            		task.execute();
            	}
            	else
            	{
	                DataSyncTask task = new SyncConferencesTask(getConfig());
	                task.execute();
            	}
            }
    }
}
