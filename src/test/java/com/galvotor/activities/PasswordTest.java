/*
 * Robolectric tests of ChangePasswordActivity and LoginHelpActivity. A password change is checked
 * against the signed-in user's password in the server's data and against the stored token; a reset
 * request is checked against the password_resets list. An expected message is one of three things:
 * a local rule text shown with no server call, the text ApiServer answers with, or a fixed retry
 * text when the call fails.
 */
package com.galvotor.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.galvotor.AppTest;
import com.galvotor.R;
import com.galvotor.config.Config;

import org.junit.Test;
import org.robolectric.Robolectric;

public class PasswordTest extends AppTest {
    private static final String RETRY = "Something went wrong. Please try again.";

    /**
     * Returns only the latest toast, so each check reads the message of its own attempt.
     */
    private String update(ChangePasswordActivity activity, String password, String confirmation) {
        type(activity, R.id.new_password, password);
        type(activity, R.id.repeat_password, confirmation);
        click(activity, R.id.update_password_button);
        return toast();
    }

    private String serverPassword() {
        return server.user("ann@example.com").get("password").getAsString();
    }

    @Test
    public void newPasswordIsChangedOnTheServerAndTheTokenKept() {
        Config config = signIn("ann@example.com");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        assertEquals("Password successfully updated", update(activity, "newpass1", "newpass1"));
        assertEquals("newpass1", serverPassword());
        // The token is expected to stay as it was at sign-in after the password changes.
        assertEquals("ann-token", config.getToken());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void rulesRunInOrderAndCallNothing() {
        signIn("ann@example.com");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();

        // These values are both too short and different from each other, so getting the length
        // text shows that length is checked before the match.
        assertEquals("The password must be at least 6 characters long", update(activity, "abc", "xyz"));
        // Both values pass the length rule and differ by one character, so the mismatch text shows
        // the match is checked before the email rule.
        assertEquals("The passwords don't match", update(activity, "ann@example.com", "ann@example.co"));
        assertEquals("The password can't be your email", update(activity, "ann@example.com", "ann@example.com"));
        // ApiServer would accept any matching password of six or more characters. The unchanged
        // value therefore shows that none of the three attempts reached it.
        assertEquals("secret1", serverPassword());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void failureShowsTheServerMessageElseTheRetryText() {
        // The expected text is the 401 that ApiServer.currentUser gives when the Authorization
        // token matches no user.
        signIn("ann@example.com").setToken("stale");
        ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        assertEquals("You need to sign in first", update(activity, "newpass1", "newpass1"));

        setEndpoint("http://127.0.0.1:1/");
        assertEquals(RETRY, update(activity, "newpass1", "newpass1"));
        assertEquals("secret1", serverPassword());
    }

    @Test
    public void loginHelpOpensSignedOutAndSendsAResetForAKnownEmail() {
        LoginHelpActivity activity = Robolectric.buildActivity(LoginHelpActivity.class).setup().get();
        type(activity, R.id.login_help_email, "bob@example.com");
        click(activity, R.id.request_reset_password_button);

        assertEquals("An email has been sent with instructions to reset your password", toast());
        // ApiServer stores the found user's id in each reset, so the expected 2 is the known
        // user's id in the data.
        assertEquals(2, server.data().getAsJsonArray("password_resets").get(0).getAsJsonObject().get("user_id").getAsInt());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void loginHelpRefusesABlankOrUnknownEmail() {
        LoginHelpActivity activity = Robolectric.buildActivity(LoginHelpActivity.class).setup().get();
        // ApiServer has no such text; it would answer a blank email with its unknown-email 404.
        click(activity, R.id.request_reset_password_button);
        assertEquals("Email can't be blank", toast());

        type(activity, R.id.login_help_email, "zed@example.com");
        click(activity, R.id.request_reset_password_button);
        assertEquals("No account uses the email zed@example.com", toast());
        assertFalse(activity.isFinishing());
    }
}
