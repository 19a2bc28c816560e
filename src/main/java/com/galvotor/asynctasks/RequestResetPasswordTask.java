/*
 * Posts {"email": address} to password_resets through ApiTask and reports back to
 * LoginHelpActivity. On failure it passes the server's message, which is null when there was none
 * or the server could not be reached.
 */
package com.galvotor.asynctasks;

import com.galvotor.activities.LoginHelpActivity;
import com.galvotor.api.GalvotorService;

import java.util.Collections;

import retrofit2.Response;

/**
 * Asks the server to email a password reset to the owner of an email.
 */
public class RequestResetPasswordTask extends ApiTask<Void> {
    private final LoginHelpActivity mActivity;
    private final String mEmail;

    public RequestResetPasswordTask(LoginHelpActivity activity, String email) {
        super(activity.getConfig());
        mActivity = activity;
        mEmail = email;
    }

    @Override
    protected Response<Void> call(GalvotorService service) {
        return service.requestPasswordReset(Collections.singletonMap("email", mEmail));
    }

    @Override
    protected void onSuccess(Void body) {
        mActivity.onRequestSuccess();
    }

    @Override
    protected void onFailure(String message) {
        mActivity.onRequestFailure(message);
    }

    @Override
    protected void onCancelled() {
        // Runs in place of the success and failure callbacks once the task is cancelled.
        mActivity.onRequestCanceled();
    }
}
