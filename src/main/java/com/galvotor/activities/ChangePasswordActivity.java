/*
 * Runs the change-password screen: the user types a new password twice, and update checks it
 * before starting a ChangePasswordTask behind a progress dialog. The task reports back through
 * exactly one of onUpdateSuccessed, onUpdateFailed or onUpdateCancelled. Each of these clears
 * mUpdateTask and hides the dialog under the same tag that executeUpdateTask opened. On success
 * the new password is stored in the config and the activity closes. The two EditText fields must
 * be looked up in zOnCreate before any click reaches update.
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
import com.galvotor.asynctasks.ChangePasswordTask;

public class ChangePasswordActivity extends BaseActivity 
{
    /**
     * Public extra key for a user id, though getUserIdExtra reads the key declared on
     * UserProfileActivity instead.
     */
    public static String USER_ID = "user_id"; 

    private static final String TAG = "Change Password Activity";
    private static final String TAG_UPDATE_PROGRESS_DIALOG = "update_progress_dialog";

    protected EditText mNewPasswordTxt;
    protected EditText mConfirmPasswordTxt;
    
    /**
     * Holds the running task only between executeUpdateTask and its callback; each callback resets
     * it to null.
     */
    private ChangePasswordTask mUpdateTask;

    /**
     * Copied from the fields on each click, and kept so that onUpdateSuccessed can store the same
     * value the task sent.
     */
    private String mNewPassword = null;
    private String mConfirmPassword = null;

    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);

        setContentView(R.layout.activity_change_password);

        ButterKnife.bind(this);

        initEditTextFields();
    }

    public long getUserIdExtra()
    {
        // Returns 0 when the launching intent carries no extra under that key.
        return getIntent().getLongExtra(UserProfileActivity.USER_ID, 0L);
    }

    public void initEditTextFields()
    {
    	mNewPasswordTxt 	= (EditText) findViewById(R.id.new_password);
    	mConfirmPasswordTxt = (EditText) findViewById(R.id.repeat_password);
    }
    
    @OnClick(R.id.update_password_button)
    public void update(View v) 
    {
		// Closes the soft keyboard for both fields before validating, so a toast is not hidden
		// behind it.
		InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
    	imm.hideSoftInputFromWindow(mNewPasswordTxt.getWindowToken(), 0);
		imm.hideSoftInputFromWindow(mConfirmPasswordTxt.getWindowToken(), 0);

    	mNewPassword	 = mNewPasswordTxt.getText().toString();
    	mConfirmPassword = mConfirmPasswordTxt.getText().toString();
    	
        // The checks run in a fixed order: length first, then match, then email. For example,
        // "abc12" (5 characters) gets only the length error, even when the confirmation differs.
        if (!(mNewPassword.length() < 6))
        {
	    	if ( mNewPassword.equals(mConfirmPassword) ) 
	    	{
	            // Rejects a new password that equals the account email held in the config.
	            if (!mNewPassword.equals(getConfig().getEmail()))
	            	executeUpdateTask();
	        	else
	    	    	Toast.makeText(this, getConfig().t(R.string.errors_password_same_as_email), Toast.LENGTH_LONG).show();
	        } 
	        else 
	        {
	       	   Toast.makeText(this, getConfig().t(R.string.errors_password_mismatch), Toast.LENGTH_LONG).show();
	        }        	
        }
        else
        {
    	   Toast.makeText(this, getConfig().t(R.string.errors_password_length), Toast.LENGTH_LONG).show();
        }
    }

    public void executeUpdateTask() 
    {
        showProgressDialog(TAG_UPDATE_PROGRESS_DIALOG, getConfig().t(R.string.actions_updating));
        mUpdateTask = new ChangePasswordTask(this, mNewPassword, mConfirmPassword);
        mUpdateTask.execute();
    }

    public void onUpdateSuccessed(Boolean isEditing) 
    {
        mUpdateTask = null;
        hideDialog(TAG_UPDATE_PROGRESS_DIALOG);
       	
        // Keep the current token across the password update
        String token = getConfig().getToken();
        
        // Writing the password may affect the stored token, so the token read just above is
        // written back afterwards.
        getConfig().setPassword(mNewPassword);
        getConfig().setToken(token);

        // isEditing must not be null, because comparing it with true unboxes it. A false value
        // closes the screen without a toast.
        if ( isEditing == true ) 
        {
        	Toast.makeText(this, getConfig().t(R.string.mapbuzz_auth_password) + " " + getConfig().t(R.string.actions_successfully_updated), Toast.LENGTH_LONG).show();
        }
        
        finish();
    }

    public void onUpdateFailed(String msg) 
    {
        mUpdateTask = null;

        hideDialog(TAG_UPDATE_PROGRESS_DIALOG);

        // Null or empty messages fall back to the generic try-again text.
        if (TextUtils.isEmpty(msg)) 
        {
            msg = getConfig().t(R.string.errors_try_again);
        }

        Toast.makeText(this, msg, Toast.LENGTH_LONG).show();
    }

    public void onUpdateCancelled() 
    {
        mUpdateTask = null;

        hideDialog(TAG_UPDATE_PROGRESS_DIALOG);
    }

    @Override
    public String getScreenName() {
        return "/user/change_password";
    }
}
