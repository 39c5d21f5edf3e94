/*
 * Drives the main screen under Robolectric and checks the SIP service's life: the account it
 * registers for the seeded agent, the registration status and the drawer's status ball, the toasts
 * for refused registrations, the restarts through the keep-alive paths, and the stop on logout.
 * Each test opens the main screen and waits until SipServer.registered reports the agent's account
 * registered before it acts. The registrar's moves are SIMULATE_* intents sent through
 * SipServer.send, and every wait goes through StandIn, with StandIn.reset before each test and
 * StandIn.settle after it.
 */
package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.ImageView;

import androidx.core.view.GravityCompat;

import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.sip.phone.account.SipAccount2;

import co.oblanix.business.app.sip.CheckTokyService;

import com.d0pam1n.siplib.SipService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import sipheader.RegistrationStatus;
import standin.Services;

/** The SIP service starts with the main screen, registers the agent and is kept alive. */
@RunWith(RobolectricTestRunner.class)
public class SipServiceTest {
    /**
     * The SIP username of the seeded agent; SipServer.account and registered compare it with each
     * active account's data.username.
     */
    static final String USER = "ana__northwind.example";
    Application app;

    /**
     * JUnit runs this after every test, whether it passed or failed.
     */
    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        // Reset comes before the application is fetched, so each test starts from StandIn's reset
        // state and not from what the previous test left.
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Opens the drawer with the toolbar's button, as a user does, drawing the screen until it has
     * slid open; returns the status ball in its header.
     */
    static ImageView openDrawer(TokyActivity main) throws Exception {
        // Closing without animation first means the home click below always starts from a closed
        // drawer, whatever an earlier call to this helper left.
        main.drawerLayout.closeDrawer(GravityCompat.START, false);
        shadowOf(main).clickMenuItem(android.R.id.home);
        // The bitmap's pixels are never checked; drawing the decor view is only what moves the
        // drawer's slide forward on each poll.
        Canvas canvas = new Canvas(Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        // Draws once per poll and stops waiting as soon as the drawer reports open, with 5000 ms
        // as the limit.
        StandIn.idleUntil(() -> {
            main.getWindow().getDecorView().draw(canvas);
            return main.drawerLayout.isDrawerOpen(GravityCompat.START);
        }, 5000);
        // The ball is looked up in drawerList, where the header sits, only after the drawer has
        // opened.
        return main.drawerList.findViewById(R.id.reg_status);
    }

    static int ball(ImageView status) {
        // Robolectric's shadow records which resource a drawable was created from, so tests
        // compare R.drawable ids such as ic_green_ball and never pixels.
        return shadowOf(status.getDrawable()).getCreatedFromResId();
    }

    /** The server stops taking registrations (480), then takes them again: the account stays off. */
    void serverDropsTheRegistration(TokyActivity main) throws Exception {
        // Code 480 makes the registrar refuse; "-1" is the value RegistrationStatus holds after a
        // refusal.
        SipServer.send(SipService.ACTION_SIMULATE_REGISTRAR, SipServer.extras("status_code", 480));
        StandIn.idleUntil(() -> "-1".equals(RegistrationStatus.getStatus(main)), 5000);
        // Code 0 makes the registrar accept again, but nothing registers by itself: after 300 ms
        // the account is still off, so each keep-alive step that follows has to bring it back on
        // its own.
        SipServer.send(SipService.ACTION_SIMULATE_REGISTRAR, SipServer.extras("status_code", 0));
        StandIn.idleFor(300);
        assertFalse(SipServer.registered(USER));
    }

    @Test
    public void startupRegistersTheAgentAndTheBallTurnsGreen() throws Exception {
        TokyActivity main = MainScreen.open();
        StandIn.idleUntil(() -> SipServer.registered(USER), 10000);

        // The account id takes the form sip:user@domain, while the proxy host and port 5090 come
        // separately from the domain.
        SipAccount2 account = SipServer.account(USER);
        assertEquals("sip:ana__northwind.example@app.pbx.example", account.accountId);
        assertEquals("sip-ana-1", account.data.password);
        assertEquals("voip.pbx.example", account.data.proxy);
        assertEquals(5090, account.data.port);
        // The last registrar code is stored as a string, "200" once registered.
        assertEquals("200", RegistrationStatus.getStatus(main));
        assertEquals(R.drawable.ic_green_ball, ball(openDrawer(main)));
    }

    @Test
    public void failedRegistrationShowsItsToastAndTheBallRetries() throws Exception {
        TokyActivity main = MainScreen.open();
        StandIn.idleUntil(() -> SipServer.registered(USER), 10000);

        // 480 has its own text; any other refusal the generic one
        SipServer.send(SipService.ACTION_SIMULATE_REGISTRAR, SipServer.extras("status_code", 480));
        StandIn.idleUntil(() -> "-1".equals(RegistrationStatus.getStatus(main)), 5000);
        assertEquals(main.getString(R.string.service_temporarily_unavailable), ShadowToast.getTextOfLatestToast());
        ImageView status = openDrawer(main);
        assertEquals(R.drawable.ic_red_ball, ball(status));

        // 403 is one of the codes other than 480, so it gets the generic connecting_to_server_fail
        // text.
        SipServer.send(SipService.ACTION_SIMULATE_REGISTRAR, SipServer.extras("status_code", 403));
        StandIn.idleFor(500);
        assertEquals(main.getString(R.string.connecting_to_server_fail), ShadowToast.getTextOfLatestToast());

        // the server is back; a tap on the red ball registers again
        SipServer.send(SipService.ACTION_SIMULATE_REGISTRAR, SipServer.extras("status_code", 0));
        StandIn.idleFor(300);
        // Clears earlier toasts so that the next assertion sees only the toast the tap makes.
        ShadowToast.reset();
        // The tap on the red ball says trying_to_connect at once, before the registrar answers.
        status.performClick();
        assertEquals(main.getString(R.string.trying_to_connect), ShadowToast.getTextOfLatestToast());
        StandIn.idleUntil(() -> "200".equals(RegistrationStatus.getStatus(main)), 5000);
        // Once the status is "200", a tap only says you_are_connected.
        status.performClick();
        assertEquals(main.getString(R.string.you_are_connected), ShadowToast.getTextOfLatestToast());
        assertEquals(R.drawable.ic_green_ball, ball(openDrawer(main)));
    }

    /** androidx.work instrumented, so that WorkManager's clock is the main looper's. */
    @Test
    @Config(instrumentedPackages = "androidx.work")
    public void keepAliveStartsTheServiceAgain() throws Exception {
        TokyActivity main = MainScreen.open();
        StandIn.idleUntil(() -> SipServer.registered(USER), 10000);

        // the stack stops while the main screen is shown: SensorCheckSip starts it again
        Object first = Services.RUNNING.get(SipService.class.getName()).get();
        // The wait needs a registered account and a service instance other than first, so the old
        // instance, still registered, can't end it early.
        app.stopService(new Intent(app, SipService.class));
        StandIn.idleUntil(() -> SipServer.registered(USER)
                && Services.RUNNING.get(SipService.class.getName()).get() != first, 5000);
        // CheckTokyService runs next to the SIP service and is stopped in turn below.
        assertTrue(Services.RUNNING.containsKey(CheckTokyService.class.getName()));

        // the system stops CheckTokyService: its restart broadcast starts it again
        Object checker = Services.RUNNING.get(CheckTokyService.class.getName()).get();
        // As above, the restarted service is told apart from the stopped one by instance.
        app.stopService(new Intent(app, CheckTokyService.class));
        StandIn.idleUntil(() -> Services.RUNNING.containsKey(CheckTokyService.class.getName())
                && Services.RUNNING.get(CheckTokyService.class.getName()).get() != checker, 5000);

        // a network change registers again
        serverDropsTheRegistration(main);
        // A bare CONNECTIVITY_ACTION broadcast, with no extras, is enough to register again.
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        StandIn.idleUntil(() -> SipServer.registered(USER), 5000);

        // SipWorker, every 15 minutes
        assertEquals(USER, SecurePrefs.getStringPref(app, "last_sip_username", null));
        // Dropped again, so only the periodic worker can bring the registration back.
        serverDropsTheRegistration(main);
        // Advances the main looper's clock by 15 minutes; with androidx.work instrumented by the
        // test's @Config, WorkManager runs on that clock.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(15));
        StandIn.idleUntil(() -> SipServer.registered(USER), 5000);

        // after a reboot (the screen gone, a new process) BootReceiver starts it with the saved session
        MainScreen.main.pause().stop().destroy();
        // The service is stopped and the wait confirms it is gone, so the registration that
        // follows can only come from the boot broadcast.
        app.stopService(new Intent(app, SipService.class));
        StandIn.idleUntil(() -> !SipServer.running(), 5000);
        // Clearing AuthInfo.current plays the new process, so the boot path has to use the saved
        // session and not the one in memory.
        AuthInfo.current = null;
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        StandIn.idleUntil(() -> SipServer.registered(USER), 5000);
    }

    @Test
    public void logoutLeavesTheServiceStopped() throws Exception {
        TokyActivity main = MainScreen.open();
        StandIn.idleUntil(() -> SipServer.registered(USER), 10000);

        main.findViewById(R.id.btn_logout).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // Confirms the logout dialog; the 2000 ms idle gives the service stop and the account
        // removal time to run.
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(2000);

        // All three must be gone: the service, the agent's active account and the AuthInfo
        // instance.
        assertFalse(SipServer.running());
        assertNull(SipServer.account(USER));
        assertNull(AuthInfo.getInstance());
    }
}
