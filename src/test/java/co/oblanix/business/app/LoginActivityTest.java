/*
 * Checks the login screen against StandIn. Before each test, setUp resets StandIn, clears the
 * static session and builds a fresh LoginActivity. logIn() fills the email and password fields and
 * clicks the login button. Results are read from the intent the activity started, the progress
 * dialog's message, the latest toast and AuthInfo.getInstance(). StandIn.settle runs after every
 * test.
 */
package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import app.auth.AuthInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Logging in from the launcher screen, closing it, the forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    LoginActivity activity;

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        // AuthInfo.current is static and outlives a test, so clearing it keeps a session from an
        // earlier test from satisfying or breaking the null checks on AuthInfo.getInstance().
        AuthInfo.current = null;
        activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    void logIn(String email, String password) {
        ((TextView) activity.findViewById(R.id.email)).setText(email);
        ((TextView) activity.findViewById(R.id.password)).setText(password);
        activity.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void goodLoginOpensTheMainScreenWithTheSession() throws Exception {
        logIn("ana@northwind.example", "secret1");
        // The answer arrives after the click returns; a good login shows up as the activity
        // finishing, which idleUntil waits for.
        StandIn.idleUntil(activity::isFinishing, 20000);

        Intent main = shadowOf(activity).getNextStartedActivity();
        assertEquals(TokyActivity.class.getName(), main.getComponent().getClassName());
        assertEquals("ana@northwind.example", main.getStringExtra("email_address"));
        // The API key, push channel and push event come from the seeded agent's server data and
        // reach the main screen as intent extras.
        assertEquals("nw-7f3a9c", main.getStringExtra("toky_api_key"));
        assertEquals("agent-ana", main.getStringExtra("toky_push_channel"));
        assertEquals("agent-event", main.getStringExtra("toky_push_notification"));
        assertEquals(AuthInfo.getInstance().getAuthToken(), main.getStringExtra("auth_token"));
        // The SIP username is the email with its @ turned into two underscores.
        assertEquals("ana__northwind.example", AuthInfo.getInstance().getUser().getSipUsername());
    }

    @Test
    public void wrongPasswordShowsUnauthorized() throws Exception {
        logIn("ana@northwind.example", "wrong-password");
        String unauthorized = activity.getString(R.string.error_unauthorized);
        // A refused login does not finish the activity, so the wait is on the progress dialog's
        // message becoming the unauthorized text.
        StandIn.idleUntil(() -> unauthorized.contentEquals(
                shadowOf(activity.progressDialog).getMessage()), 20000);
        // No started activity and no session together show that the refusal left the app on the
        // login screen.
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertNull(AuthInfo.getInstance());
    }

    @Test
    public void badInputShowsItsMessageAndSendsNothing() {
        // Each bad input is caught before any request: a malformed email, an empty password and a
        // five-character password each raise their own toast.
        logIn("not-an-email", "secret1");
        assertEquals(activity.getString(R.string.error_invalid_email), ShadowToast.getTextOfLatestToast());
        logIn("ana@northwind.example", "");
        assertEquals(activity.getString(R.string.error_invalid_password), ShadowToast.getTextOfLatestToast());
        logIn("ana@northwind.example", "12345");
        assertEquals(activity.getString(R.string.error_password_too_short), ShadowToast.getTextOfLatestToast());
        // The progress dialog never showing and no session appearing confirm that none of the
        // three inputs was sent.
        assertFalse(activity.progressDialog.isShowing());
        assertNull(AuthInfo.getInstance());
    }

    @Test
    public void closeAndForgottenPassword() {
        // The forgotten-password button hands the configured URL to ACTION_VIEW instead of opening
        // a screen of the app.
        activity.findViewById(R.id.btn_forgot_password).performClick();
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals(activity.getString(R.string.forgot_password_url), web.getDataString());

        activity.findViewById(R.id.btn_close).performClick();
        // Closing only finishes the login screen; it starts nothing else.
        assertTrue(activity.isFinishing());
    }
}
