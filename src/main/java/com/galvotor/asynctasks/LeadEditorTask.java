/*
 * Posts the form to leads through ApiTask; Gson writes its fields snake_case, for example
 * first_name. The activity receives the new lead, the server's message (which may be null), or the
 * cancel callback.
 */
package com.galvotor.asynctasks;

import com.galvotor.activities.LeadEditorActivity;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.LeadDTO;
import com.galvotor.api.forms.UserForm;

import retrofit2.Response;

/**
 * Adds a lead at the current conference from a filled-in form.
 */
public class LeadEditorTask extends ApiTask<LeadDTO> {
    private final LeadEditorActivity mActivity;
    private final UserForm mForm;

    public LeadEditorTask(LeadEditorActivity activity, UserForm form) {
        super(activity.getConfig());
        mActivity = activity;
        mForm = form;
    }

    @Override
    protected Response<LeadDTO> call(GalvotorService service) {
        return service.createLead(mForm);
    }

    @Override
    protected void onSuccess(LeadDTO lead) {
        mActivity.onEditSuccessful(lead);
    }

    @Override
    protected void onFailure(String message) {
        // Unlike AddLeadByEmailTask, the server's message is passed on to the activity.
        mActivity.onEditFailed(message);
    }

    @Override
    protected void onCancelled() {
        mActivity.onEditCancelled();
    }
}
