/*
 * Hosts the lead editor. Its buttons forward submit and email lookup to the LeadEditorFragment,
 * and cancel closes the screen. It offers two tasks: one saves a lead from a UserForm, and one
 * adds a lead by email. Both share a single progress-dialog tag. Each task's callbacks clear only
 * that task's field and hide the shared dialog. A successful save routes to the new lead, and a
 * failed email lookup switches the fragment to the manual form.
 */
package com.galvotor.activities;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.api.dto.LeadDTO;
import com.galvotor.api.forms.UserForm;
import com.galvotor.asynctasks.AddLeadByEmailTask;
import com.galvotor.asynctasks.LeadEditorTask;
import com.galvotor.fragments.LeadEditorFragment;

public class LeadEditorActivity extends BaseActivity 
{
	/**
	 * Shared by both tasks, so whichever callback arrives first hides the dialog.
	 */
	private static final String TAG_SUBMIT_PROGRESS_DIALOG = "submit_progress_dialog";

    private AddLeadByEmailTask mAddByEmailTask; 
    private LeadEditorTask 	   mTask;

    @Override
    public void zOnCreate(Bundle savedInstanceState) 
    {
        super.zOnCreate(savedInstanceState);
        setContentView(R.layout.activity_lead_editor);

        ButterKnife.bind(this);        
    }

    /**
     * Opens the progress dialog before starting the task. The task must later call one of
     * onEditSuccessful, onEditFailed or onEditCancelled for the dialog to close.
     */
    public void executeLeadEditorTask( UserForm form )
    {
    	showProgressDialog( TAG_SUBMIT_PROGRESS_DIALOG, getString(R.string.adding_lead) );

    	mTask = new LeadEditorTask(LeadEditorActivity.this, form);
                
        mTask.execute();
    }

    public void executeLookupTask( String email )
    {
    	showProgressDialog( TAG_SUBMIT_PROGRESS_DIALOG, getString(R.string.adding_lead) );

    	mAddByEmailTask = new AddLeadByEmailTask( LeadEditorActivity.this, email );
           
        mAddByEmailTask.execute();
    }

    @OnClick(R.id.lead_add_submit_button)
	public void submit( View v )
	{
    	LeadEditorFragment f = (LeadEditorFragment) getFragment(R.id.lead_editor_fragment);

        // The fragment may be absent, in which case the click does nothing.
        if (f != null) 
        {
        	f.submit();
        }
	}
    
    @OnClick( R.id.lookup_by_email_button )
	public void lookup( View v )
	{
    	LeadEditorFragment f = (LeadEditorFragment) getFragment(R.id.lead_editor_fragment);

        if (f != null) 
        {
        	f.lookup();
        }
	}

	@OnClick( R.id.lead_add_cancel_button )
	public void cancel( View v )
	{
		finish();
	}

    public void onEditCancelled() 
    {
        mTask = null;
        
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);
    }

    public void onAddByEmailCancelled() 
    {
        mAddByEmailTask = null;
        
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);
    }

    public void onEditSuccessful(LeadDTO lead) 
    {
    	mTask = null;
        
        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);

        // Uses the returned lead's names in the message and its id for navigation, so the lead
        // passed in must not be null.
        Toast.makeText( this, lead.firstName + " " + lead.lastName + " " + getString(R.string.was_added_to_your_leads), Toast.LENGTH_SHORT).show();
    	
    	getRouter().showLead(lead.id);
    }

    public void onEditFailed(String msg) 
    {
        mTask = null;

        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);

        Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.error_try_again) : msg, Toast.LENGTH_LONG).show();
    }

    public void onAddByEmailFailed(String email) 
    {
        mAddByEmailTask = null;

        hideDialog(TAG_SUBMIT_PROGRESS_DIALOG);

        // The lookup failure message is in plain English, unlike the other messages, which come
        // from string resources.
        String message = "Couldn't find user with email " + email + ". Please try adding manually.";

        Toast.makeText(this, message, Toast.LENGTH_LONG).show();

        // There is no null check here, unlike in submit and lookup. The editor fragment must be
        // present when this runs.
        LeadEditorFragment f = (LeadEditorFragment) getFragment(R.id.lead_editor_fragment);
        f.hideAddByEmailSection();
        f.showLeadEditorForm();
    }

}
