package com.galvotor.asynctasks;

import android.os.AsyncTask;

import com.galvotor.api.Galvotor;
import com.galvotor.api.GalvotorService;
import com.galvotor.db.AppConfig;
import com.galvotor.util.Log;

import retrofit2.Response;

/**
 * Makes one call of the web API off the main thread, then reports the answer's body, or the
 * server's message on failure (null when it gave none or could not be reached).
 */
public abstract class ApiTask<T> extends AsyncTask<Void, Void, Response<T>> {
    private static final String TAG = "ApiTask";

    private final AppConfig mConfig;

    public ApiTask(AppConfig config) {
        mConfig = config;
    }

    protected abstract Response<T> call(GalvotorService service);

    protected abstract void onSuccess(T body);

    protected abstract void onFailure(String message);

    @Override
    protected Response<T> doInBackground(Void... params) {
        try {
            // A new client is built from the config as it stands when the task runs.
            return call(Galvotor.getInstance(mConfig).getService());
        } catch (Exception e) {
            Log.e(TAG, e.toString(), e);
            return null;
        }
    }

    @Override
    protected void onPostExecute(Response<T> response) {
        // A null response and a non-2xx answer both go to onFailure. The body is null for Void
        // calls.
        if (response != null && response.isSuccessful()) onSuccess(response.body());
        else onFailure(response == null ? null : Galvotor.getErrorMessage(response));
    }
}
