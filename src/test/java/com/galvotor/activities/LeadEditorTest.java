/*
 * Robolectric tests of LeadEditorActivity at a signed-in conference: adding a lead by looking up
 * an email, falling back to the manual form when the lookup fails, and the form's refusals and
 * cancel button. Each test drives views by id, then checks the toast, the URI of the next started
 * activity and the leads held in the server's data. The expected texts and ids follow ApiServer's
 * leads and leads/by_email calls.
 */
package com.galvotor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.galvotor.AppTest;
import com.galvotor.R;
import com.galvotor.config.Config;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;

public class LeadEditorTest extends AppTest {
    private LeadEditorActivity activity;

    /**
     * Sign-in, conference id and stored conference are set before the activity is built, so they
     * are in place when setup() takes it through create, start and resume.
     */
    @Before
    public void openAtMedExpo() throws Exception {
        Config config = signIn("ann@example.com");
        config.setConferenceId(1);
        storeConference(config, 1);
        activity = Robolectric.buildActivity(LeadEditorActivity.class).setup().get();
    }

    private void submit(String firstName, String lastName) {
        type(activity, R.id.lead_first_name, firstName);
        type(activity, R.id.lead_last_name, lastName);
        type(activity, R.id.lead_company, "Acme");
        click(activity, R.id.lead_add_submit_button);
    }

    @Test
    public void knownEmailIsAddedAndTheLeadOpens() {
        type(activity, R.id.lead_lookup_email, "bob@example.com");
        click(activity, R.id.lookup_by_email_button);

        // For a lookup by email, ApiServer.addLead copies the found user's names, email and
        // company into the lead, so the name in the toast comes from the user record, not from
        // typed fields.
        assertEquals("Bob Stone was added to your leads", toast());
        // A new lead's id is the number of stored leads plus one. With none stored it is 1, the
        // number that ends the expected URL.
        assertEquals("https://medexpo.example.com/role/leads/1", next(activity).getDataString());
        assertEquals("bob@example.com", server.data().getAsJsonArray("leads").get(0).getAsJsonObject().get("email").getAsString());
    }

    @Test
    public void unknownEmailSwapsInTheFormWhoseSubmitAddsTheLead() {
        type(activity, R.id.lead_lookup_email, "zed@example.com");
        click(activity, R.id.lookup_by_email_button);
        // The expected text begins with ApiServer's 404 message for an unknown email and adds a
        // hint to add the lead by hand.
        assertEquals("Couldn't find user with email zed@example.com. Please try adding manually.", toast());
        assertEquals(View.GONE, activity.findViewById(R.id.add_by_email_section).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lead_editor_form).getVisibility());

        submit("Zoe", "Park");
        assertEquals("Zoe Park was added to your leads", toast());
        assertEquals("https://medexpo.example.com/role/leads/1", next(activity).getDataString());
        assertEquals("Acme", server.data().getAsJsonArray("leads").get(0).getAsJsonObject().get("company").getAsString());
    }

    @Test
    public void refusedFormShowsTheServerMessageElseTheRetryTextAndCancelCloses() {
        // A blank last name draws ApiServer's 422 text from addLead, which checks both names after
        // trimming them.
        submit("Zoe", "");
        assertEquals("First name and last name can't be blank", toast());

        // After the endpoint is changed, the test expects the generic retry text instead of a
        // server message. The zero count shows that neither this submit nor the refused one stored
        // a lead.
        setEndpoint("http://127.0.0.1:1/");
        submit("Zoe", "Park");
        assertEquals("Something went wrong. Please try again.", toast());
        assertEquals(0, server.data().getAsJsonArray("leads").size());

        click(activity, R.id.lead_add_cancel_button);
        assertTrue(activity.isFinishing());
    }
}
