/*
 * PUTs the new password and its confirmation to user/password through ApiTask. The result is
 * reported to ChangePasswordActivity: success, failure with the server's message, or cancellation.
 */
package com.galvotor.asynctasks;

import com.galvotor.activities.ChangePasswordActivity;
import com.galvotor.api.GalvotorService;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Response;

/**
 * Changes the signed-in user's password on the server.
 */
public class ChangePasswordTask extends ApiTask<Void> {
    private final ChangePasswordActivity mActivity;
    /**
     * The keys "password" and "password_confirmation" become the JSON body as they stand.
     */
    private final Map<String, String> mPasswords = new HashMap<>();

    public ChangePasswordTask(ChangePasswordActivity activity, String newPassword, String confirmPassword) {
        super(activity.getConfig());
        mActivity = activity;
        mPasswords.put("password", newPassword);
        mPasswords.put("password_confirmation", confirmPassword);
    }

    @Override
    protected Response<Void> call(GalvotorService service) {
        return service.changePassword(mPasswords);
    }

    @Override
    protected void onSuccess(Void body) {
        // The Void body is null here; success is decided by the response status alone.
        mActivity.onUpdateSuccessed(true);
    }

    @Override
    protected void onFailure(String message) {
        // The message is null when the server gave none or could not be reached.
        mActivity.onUpdateFailed(message);
    }

    /**
     * Runs instead of onSuccess or onFailure once the task is cancelled.
     */
    @Override
    protected void onCancelled() {
        mActivity.onUpdateCancelled();
    }
}
