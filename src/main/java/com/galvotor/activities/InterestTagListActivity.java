/*
 * Shows the interest-tag picker, either in first-run onboarding (when isHome is true) or as an
 * ordinary screen. Saving asks the list fragment to store the selection and then takes the same
 * route as skipping. In onboarding, that route opens either account confirmation or conference
 * data download and closes this screen. Otherwise it simply goes back.
 */
package com.galvotor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.fragments.InterestTagListFragment;

public class InterestTagListActivity extends BaseActivity 
{
	@Override
	public void zOnCreate(Bundle savedInstanceState) 
	{
		super.zOnCreate(savedInstanceState);
		setContentView(R.layout.activity_interest_tag_list);

        // The skip button only appears in the home flow; elsewhere it is hidden and takes no
        // space.
        View v = findViewById(R.id.skip_button);
		
		if (isHome()) 
        {
			v.setVisibility(View.VISIBLE);
        }
		else
		{
			v.setVisibility(View.GONE);
		}
		
		ButterKnife.bind(this);
	}
	
	@OnClick(R.id.select_tags)
	public void saveSelection(View v) 
	{
		InterestTagListFragment f = (InterestTagListFragment) getFragment(R.id.interest_tag_list_fragment);
		
		// This assumes the tag list fragment is in the layout, because the result is used without
		// a null check.
		f.saveSelection();

        // Called with a null view, which skip never reads, to reuse its navigation after saving.
        skip(null);
	}
	
	@OnClick(R.id.skip_button)
    public void skip(View v) 
    {
        if (isHome()) 
        {
        	// In a branded app, a conference that is open but not public goes to account
        	// confirmation first. Every other case goes straight to the data download.
        	if( getConfig().isBrandedApp() && !getConfig().getConference().isPublic() && getConfig().getConference().isOpen() )
        	{
        		Intent intent = new Intent(this, AccountConfirmationActivity.class);
        		intent.putExtra("is_home", true);
                startActivity(intent);
        	}
        	else
            {
				Intent intent = new Intent(this, ConferenceDataDownloadActivity.class);
                startActivity(intent);
            }

            // Closes this screen so that Back from the next screen does not return to the tag
            // picker.
            finish();
        } 
        else 
        {
        	onBackPressed();
        }
    }
}
