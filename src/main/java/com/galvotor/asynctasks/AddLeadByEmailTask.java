/*
 * Posts {"email": address} to leads/by_email on a worker thread through ApiTask. The outcome is
 * then reported to the LeadEditorActivity on the main thread: the created lead on success, the
 * address that was tried on failure, or the cancel callback.
 */
package com.galvotor.asynctasks;

import com.galvotor.activities.LeadEditorActivity;
import com.galvotor.api.GalvotorService;
import com.galvotor.api.dto.LeadDTO;

import java.util.Collections;

import retrofit2.Response;

/**
 * Adds the user with an email as a lead at the current conference.
 */
public class AddLeadByEmailTask extends ApiTask<LeadDTO> {
    private final LeadEditorActivity mActivity;
    private final String mEmail;

    public AddLeadByEmailTask(LeadEditorActivity activity, String email) {
        super(activity.getConfig());
        mActivity = activity;
        mEmail = email;
    }

    @Override
    protected Response<LeadDTO> call(GalvotorService service) {
        return service.addLeadByEmail(Collections.singletonMap("email", mEmail));
    }

    @Override
    protected void onSuccess(LeadDTO lead) {
        mActivity.onEditSuccessful(lead);
    }

    @Override
    protected void onFailure(String message) {
        // The server's message is dropped here; the activity gets only the email that failed.
        mActivity.onAddByEmailFailed(mEmail);
    }

    /**
     * AsyncTask calls this instead of onPostExecute when the task is cancelled, so only one
     * outcome callback reaches the activity.
     */
    @Override
    protected void onCancelled() {
        mActivity.onAddByEmailCancelled();
    }
}
