/*
 * Runs the "forgot password" screen, where the user enters an email and requests a password-reset
 * email. This screen declares AuthorizationFilter as a filter to skip. A non-empty email starts a
 * RequestResetPasswordTask behind a progress dialog, and the task reports back through exactly one
 * of the success, failure or cancel callbacks. Each callback clears mTask and hides the dialog.
 * Success also shows a confirmation and goes back.
 */
package com.galvotor.activities;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.Toast;

import butterknife.ButterKnife;
import butterknife.OnClick;

import com.galvotor.R;
import com.galvotor.asynctasks.RequestResetPasswordTask;
import com.galvotor.filters.AuthorizationFilter;
import com.galvotor.filters.Filter;

import java.util.ArrayList;
import java.util.List;

public class LoginHelpActivity extends BaseActivity {
    private static final String TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG = "request_reset_password_progress_dialog";

    private RequestResetPasswordTask mTask;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        setContentView(R.layout.activity_login_help);

        ButterKnife.bind(this);
    }

    @Override
    public List<Class<? extends Filter>> getFiltersToSkip() {
        // Builds a new list on each call, holding only AuthorizationFilter.
        List<Class<? extends Filter>> list = new ArrayList<Class<? extends Filter>>();
        list.add(AuthorizationFilter.class);

        return list;
    }

    @OnClick(R.id.request_reset_password_button)
    public void requestResetPassword(View view) {
        EditText emailEditText = (EditText) findViewById(R.id.login_help_email);

        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides the keyboard before any toast or dialog is shown.
        imm.hideSoftInputFromWindow(emailEditText.getWindowToken(), 0);

        String email = emailEditText.getText().toString();

        // Only a zero-length entry is rejected. A string of spaces, such as "  ", passes and is
        // sent to the task.
        if (TextUtils.isEmpty(email)) {
            Toast.makeText(this, getString(R.string.email_cant_be_blank), Toast.LENGTH_LONG).show();
        } else {
            showProgressDialog(TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG, getConfig().t(R.string.actions_processing));

            mTask = new RequestResetPasswordTask(this, email);
            mTask.execute();
        }
    }

    public void onRequestFailure(String msg) {
        mTask = null;

        hideDialog(TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG);

        // A null or empty failure message is replaced with the generic try-again text.
        Toast.makeText(this, TextUtils.isEmpty(msg) ? getString(R.string.error_try_again) : msg, Toast.LENGTH_LONG).show();
    }

    public void onRequestSuccess() {
        mTask = null;

        hideDialog(TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG);

        Toast.makeText(this, getString(R.string.email_has_been_sent), Toast.LENGTH_LONG).show();

        // Goes back after the confirmation toast, which stays visible over the previous screen.
        this.onBackPressed();
    }

    public void onRequestCanceled() {
        mTask = null;

        hideDialog(TAG_REQUEST_RESET_PASSWORD_PROGRESS_DIALOG);
    }
}
