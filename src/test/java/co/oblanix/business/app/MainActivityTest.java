/*
 * Exercises TokyActivity, the main screen, mostly reached through MainScreen, which logs in and
 * starts it with login's intent. The tests restart it from what preferences kept and cut and
 * restore the network. They also walk the drawer rows, log out, feed repeated unauthorized answers
 * to ApiResponses, log in as an expired agent and publish a newer version through the remote
 * config. Results are checked through started intents, dialogs, toasts and the token left in
 * SecurePrefs. The helper restart() simulates a new process, and row() reads a drawer row as its
 * title plus any visible badge.
 */
package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import app.agent.list.ListItem;
import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.util.ApiResponses;
import co.oblanix.business.app.ui.notifications.NotificationActivity;
import co.oblanix.business.app.ui.options.OptionActivity;
import co.oblanix.business.app.ui.profile.ProfileActivity;
import co.oblanix.business.app.ui.voicemails.VoicemailActivity;

import com.koushikdutta.async.http.Headers;
import com.koushikdutta.ion.HeadersResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The main screen's start, session, drawer, logout, validity check and update prompt. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        // The session is held statically, so without this a test would inherit the previous test's
        // login.
        AuthInfo.current = null;
    }

    /** The app's process ends: the next start has only what the preferences kept. */
    static TokyActivity restart() throws Exception {
        // The old instance is taken fully down and the static session cleared, so the new instance
        // can only find a session in what SecurePrefs kept.
        MainScreen.main.pause().stop().destroy();
        AuthInfo.current = null;
        // A bare intent without login's extras, as a launcher would send.
        return MainScreen.start(new Intent(RuntimeEnvironment.getApplication(), TokyActivity.class));
    }

    static String row(TokyActivity main, int position) {
        // The adapter builds the row fresh with no recycled view, so its text follows the
        // adapter's current data even before the list redraws.
        View row = main.drawerAdapter.getView(position, null, main.drawerList);
        TextView badge = row.findViewById(R.id.txt_badge);
        // With a badge showing 3 the row reads as the title, a space and "3"; with the badge
        // hidden it is the title alone.
        return ((TextView) row.findViewById(R.id.item_title)).getText()
                + (badge.getVisibility() == View.VISIBLE ? " " + badge.getText() : "");
    }

    @Test
    public void savedSessionOpensWithoutLoginAndIsRefreshed() throws Exception {
        MainScreen.open();
        // the server's count changes while the app is away
        assertEquals(200, StandIn.post("/v1/voicemails/all/mark_as_read", "email=" + MainScreen.EMAIL));

        TokyActivity main = restart();
        // Every intent the restarted screen started is drained; none may be the login screen, so
        // the saved session was accepted.
        for (Intent started; (started = shadowOf(main).getNextStartedActivity()) != null; ) {
            assertFalse(LoginActivity.class.getName().equals(started.getComponent().getClassName()));
        }
        // Row 2 becoming the bare voicemails title proves the count was fetched again; the
        // notifications count is unaffected and stays 3.
        StandIn.idleUntil(() -> row(main, 2).equals(main.getString(R.string.voicemails)), 10000);
        assertEquals(main.getString(R.string.notifications) + " 3", row(main, 3));
    }

    @Test
    public void withoutSavedSessionTheLoginScreenOpens() throws Exception {
        // With nothing saved and no login intent, the main screen finishes itself and starts the
        // login screen.
        TokyActivity main = Robolectric.buildActivity(TokyActivity.class).setup().get();
        StandIn.idleUntil(main::isFinishing, 10000);
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noInternetScreenRetriesIntoTheMainScreen() throws Exception {
        MainScreen.open();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network reads as offline, so the new instance first shows the loading text
        // and then a retry button, with setupPending still set.
        shadowOf(cm).setActiveNetworkInfo(null);
        MainScreen.main.pause().stop().destroy();
        TokyActivity main = Robolectric.buildActivity(TokyActivity.class).setup().get();
        assertEquals(main.getString(R.string.loading), TokyActivity.getLoadingText(main).getText().toString());

        StandIn.idleUntil(() -> main.findViewById(R.id.btn_retry) != null, 10000);
        assertTrue(main.setupPending);
        shadowOf(cm).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(
                android.net.NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                android.net.NetworkInfo.State.CONNECTED));
        main.findViewById(R.id.btn_retry).performClick();
        // Once the network is back, retry completes setup: the drawer adapter is created and the
        // main fragment exists.
        StandIn.idleUntil(() -> main.drawerAdapter != null, 10000);
        assertNotNull(main.getMainFragment());
    }

    @Test
    public void drawerShowsTheAgentAndOpensEachView() throws Exception {
        TokyActivity main = MainScreen.open();
        View header = main.drawerAdapter.getView(0, null, main.drawerList);
        assertEquals("Ana Lopez", ((TextView) header.findViewById(R.id.name)).getText().toString());
        assertEquals("Northwind Support", ((TextView) header.findViewById(R.id.company)).getText().toString());
        // The credit arrives after the header is built, so it is waited for instead of read at
        // once.
        StandIn.idleUntil(() -> ((TextView) header.findViewById(R.id.txt_credit)).getText().toString()
                .equals("$ 12.50"), 10000);
        assertEquals(main.getString(R.string.voicemails) + " 2", row(main, 2));
        assertEquals(main.getString(R.string.notifications) + " 3", row(main, 3));

        // Indexed by drawer position: 0 is the header, and a null marks a position this test does
        // not click.
        Class<?>[] opened = {null, null, VoicemailActivity.class, NotificationActivity.class,
                ProfileActivity.class, null, OptionActivity.class};
        ListView list = main.drawerList;
        for (int position = 2; position < opened.length; position++) {
            if (opened[position] == null) {
                continue;
            }
            // Each click must start exactly the activity listed for its position, read as the next
            // started intent.
            list.performItemClick(list.getChildAt(position), position, position);
            assertEquals(opened[position].getName(),
                    shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void logOutClearsTheSessionAndOpensTheLoginScreen() throws Exception {
        TokyActivity main = MainScreen.open();
        main.findViewById(R.id.btn_logout).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button confirms the logout; the short idle lets the confirmed work run.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(200);

        // lastStarted drains the queue, so the check is on the most recent activity started.
        assertEquals(LoginActivity.class.getName(),
                MainScreen.lastStarted(main).getComponent().getClassName());
        assertTrue(main.isFinishing());
        // With the token gone, the next start goes to login, as
        // withoutSavedSessionTheLoginScreenOpens shows.
        assertNull(SecurePrefs.getStringPref(main, "auth_token", null));
    }

    @Test
    public void repeatedUnauthorizedAnswersForceALogout() throws Exception {
        TokyActivity main = MainScreen.open();
        // A 401 with empty headers is built directly, so ApiResponses.checkResponse is driven
        // without any network call.
        HeadersResponse unauthorized = new HeadersResponse(401, "Unauthorized", new Headers());
        for (int i = 0; i < 6; i++) {
            try {
                ApiResponses.checkResponse(unauthorized, main);
            } catch (ApiResponses.UnauthorizedException expected) {
                // each answer is refused; the sixth also restarts the main screen
            }
        }
        // The forced-logout intent is started on the application context, so it is read from the
        // application's shadow and not the activity's.
        Intent forced = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertTrue(forced.getBooleanExtra("force_logout", false));

        // Robolectric does not deliver the started intent back to the running activity, so it is
        // handed over through onNewIntent by hand.
        main.onNewIntent(forced);
        StandIn.idleUntil(main::isFinishing, 5000);
        assertNull(SecurePrefs.getStringPref(main, "auth_token", null));
    }

    @Test
    public void anExpiredAgentIsToldAndLoggedOut() throws Exception {
        // This seeded agent is expired; after login the main screen's validity check shows the
        // toast, finishes the screen and drops the token.
        TokyActivity main = MainScreen.open("carla@northwind.example", "secret3");
        StandIn.idleUntil(main::isFinishing, 15000);
        assertEquals(main.getString(R.string.error_agent_expired), ShadowToast.getTextOfLatestToast());
        assertNull(SecurePrefs.getStringPref(main, "auth_token", null));
    }

    @Test
    public void aNewerVersionIsOfferedUntilNotNow() throws Exception {
        // The remote config publishes version 5 before the screen opens, so the update check finds
        // a version to offer.
        assertEquals(200, StandIn.postJson("/__remote_config", "{\"android_last_version\": \"5\"}"));
        TokyActivity main = MainScreen.open();
        // The check answers later; updateUrl being set marks its answer, and the short idle lets
        // the prompt dialog show.
        StandIn.idleUntil(() -> main.updateUrl != null, 40000);
        StandIn.idleFor(100);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(main.getString(R.string.new_version_available_message), shadowOf(dialog).getMessage().toString());
        // The update entry is appended as the drawer's last item.
        ListItem update = main.drawerItems.get(main.drawerItems.size() - 1);
        assertEquals(main.getString(R.string.update_available), update.getName());

        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        StandIn.idleFor(200);
        // Not now records a dismissal for version 5 only: the notification stays off for 5 but is
        // still due for 6, so a later release is offered again.
        assertFalse(SecurePrefs.shouldShowVersionNotification(main, 5));
        assertTrue(SecurePrefs.shouldShowVersionNotification(main, 6));

        int position = main.drawerItems.size() - 1;
        // The drawer's last row still offers the update after the dialog is dismissed, opening the
        // store listing by a market URI for the app's package.
        main.drawerList.performItemClick(null, position, position);
        assertEquals("market://details?id=co.oblanix.business.app",
                MainScreen.lastStarted(main).getDataString());
    }
}
