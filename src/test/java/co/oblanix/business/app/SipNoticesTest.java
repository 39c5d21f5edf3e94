package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import app.dialer.DialerFragment;

import com.d0pam1n.siplib.SipService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * What the SIP side tells the agent: the missed-call, call-taken and transferred
 * notifications (SIPStateReceiver), and the error dialogs of a refused call on the main screen.
 */
@RunWith(RobolectricTestRunner.class)
public class SipNoticesTest {
    static final String USER = "ana__northwind.example";
    Application app;
    NotificationManager notifications;

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
        notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    Notification notification(int id) {
        return shadowOf(notifications).getNotification(id);
    }

    static String title(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE));
    }

    static String text(Notification n) {
        return String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT));
    }

    /** A caller rings the agent and hangs up before the agent answers. */
    void missedCallFrom(String remoteUri) throws Exception {
        SipServer.send(SipService.ACTION_SIMULATE_INCOMING_CALL, SipServer.extras("remote_uri", remoteUri));
        StandIn.idleFor(300);
        SipServer.send(SipService.ACTION_SIMULATE_HANG_UP);
        StandIn.idleUntil(() -> notification(2) != null, 5000);
    }

    @Test
    public void missedCallNotification() throws Exception {
        MainScreen.open();
        StandIn.idleUntil(() -> SipServer.registered(USER), 10000);

        missedCallFrom("\"Grace Miller\" <sip:+14155552671@app.pbx.example>");
        Notification missed = notification(2);
        assertEquals(app.getString(R.string.missed_toky_call), title(missed));
        assertEquals("+1-415-555-2671", text(missed));
        Intent open = shadowOf(missed.contentIntent).getSavedIntent();
        assertEquals(TokyActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("Grace Miller", open.getStringExtra("username"));

        // another agent's SIP user is no phone number: shown as it came
        notifications.cancelAll();
        missedCallFrom("<sip:ben__northwind.example@app.pbx.example>");
        assertEquals("ben__northwind.example", text(notification(2)));
    }

    /** The SIP server's MESSAGE to the agent. */
    void message(String body) throws Exception {
        SipServer.send(SipService.ACTION_SIMULATE_MESSAGE, SipServer.extras("sender", "sip:server@app.pbx.example",
                "body", body));
        StandIn.idleFor(1500);
    }

    @Test
    public void callTakenAndTransferredNotices() throws Exception {
        MainScreen.open();
        StandIn.idleUntil(() -> SipServer.registered(USER), 10000);

        // another agent took the call of the IVR option 3-2: who, and the option's name
        message("check-call;th-1;ben__northwind.example;7-3-2");
        Notification taken = notification(2);
        assertEquals("Call taken by Ben Carter", title(taken));
        assertEquals("Option: Billing", text(taken));

        // this agent took it: the notice goes
        message("check-call;th-2;ana__northwind.example;7-3-2");
        assertNull(notification(2));

        // the call was transferred
        message("transfer-succeeded;ben__northwind.example");
        Notification transferred = notification(4);
        assertEquals(app.getString(R.string.call_transferred), title(transferred));
        assertEquals("The call was transferred to Ben Carter", text(transferred));

        // an agent the server doesn't know, an option it doesn't know, a short body: no notice
        notifications.cancelAll();
        message("check-call;th-3;zoe__northwind.example;7-3-2");
        message("check-call;th-4;ben__northwind.example;7-3-9");
        message("check-call;th-5");
        message("transfer-succeeded");
        assertTrue(shadowOf(notifications).getAllNotifications().isEmpty());
    }

    /** Places a call to the number, which the other side refuses with the code and reason. */
    static CharSequence refused(TokyActivity main, int code, String reason) throws Exception {
        main.callPstn("+14155550100", null);
        StandIn.idleFor(500);
        SipServer.send(SipService.ACTION_SIMULATE_HANG_UP, SipServer.extras("status_code", code, "status_message", reason));
        StandIn.idleFor(500);
        return shownError();
    }

    /** The error dialog shown on the main screen (then closed), or null. */
    static CharSequence shownError() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing()) {
            return null;
        }
        dialog.dismiss();
        return shadowOf((AlertDialog) dialog).getMessage().toString();
    }

    @Test
    public void refusedCallShowsItsErrorDialog() throws Exception {
        TokyActivity main = MainScreen.open();
        StandIn.idleUntil(() -> SipServer.registered(USER), 10000);

        // the agent dials a number, the callee is busy
        DialerFragment dialer = (DialerFragment) main.getMainFragment().pages[2];
        dialer.digitsText.setText("+14155550100");
        dialer.getView().findViewById(R.id.dialButton).performClick();
        StandIn.idleFor(1000);
        SipServer.send(SipService.ACTION_SIMULATE_HANG_UP, SipServer.extras("status_code", 486));
        StandIn.idleFor(500);
        assertEquals(main.getString(R.string.error_callee_busy), shownError());

        assertEquals(main.getString(R.string.error_no_credit_left), refused(main, 402, null));
        assertEquals(main.getString(R.string.status_403), refused(main, 403, null));
        assertEquals(main.getString(R.string.error_destination_blacklisted), refused(main, 403, "Destination Blacklisted"));
        assertEquals(main.getString(R.string.error_already_being_used), refused(main, 403, "Agent busy"));
        assertEquals(main.getString(R.string.error_callee_not_found), refused(main, 404, null));
        assertEquals(main.getString(R.string.error_callee_no_answer), refused(main, 408, null));
        assertEquals(main.getString(R.string.error_callee_no_answer), refused(main, 480, null));
        assertEquals(main.getString(R.string.address_incomplete), refused(main, 484, null));
        assertEquals(main.getString(R.string.status_500), refused(main, 500, null));
        assertEquals(main.getString(R.string.status_500), refused(main, 503, null));
        // the agent's own cancel (487) and codes without a text: nothing
        assertNull(refused(main, 487, null));
        assertNull(refused(main, 488, null));
    }
}
