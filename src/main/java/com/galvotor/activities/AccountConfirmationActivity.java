package com.galvotor.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galvotor.R;

/**
 * Step of the home flow of a conference that is open but not public: the user confirms the
 * signed-in account, then the conference's data is downloaded.
 */
public class AccountConfirmationActivity extends BaseActivity {
    /**
     * The filters in BaseActivity have already run, so this is reached only when none of them
     * finished the screen.
     */
    @Override
    public void zOnCreate(Bundle savedInstanceState) {
        super.zOnCreate(savedInstanceState);
        setContentView(R.layout.activity_account_confirmation);

        ((TextView) findViewById(R.id.account_email)).setText(getString(R.string.confirm_account, getConfig().getEmail()));
        // Confirming opens the download and finishes this step, so Back from the download does not
        // return here.
        findViewById(R.id.confirm_account_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(AccountConfirmationActivity.this, ConferenceDataDownloadActivity.class));
                finish();
            }
        });
    }
}
