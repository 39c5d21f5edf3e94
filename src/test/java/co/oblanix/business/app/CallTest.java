/*
 * Exercises incoming calls end to end while the main screen is open. Calls.incoming has the SIP
 * service simulate an INVITE and then opens the in-call screen that the app requested. The tests
 * tap answer, reject or hang-up and check the screen, the SipService call table, the main screen's
 * call bar, the ongoing notification and the logs the server received. setUp runs StandIn.reset
 * and Calls.reset before opening the main screen, so each test starts with no call and a paused
 * choreographer. A test that ends a call calls Calls.closed before asserting on the main screen,
 * because that step destroys the in-call screen and resumes the main one.
 */
package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import co.oblanix.business.app.incall.InCallActivity;

import com.d0pam1n.siplib.SipService;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** An incoming call answered or declined, hanging up, the call bar, RTCP, the notification. */
@RunWith(RobolectricTestRunner.class)
public class CallTest {
    /**
     * The main screen opened in setUp; the tests read its call bar, fragments and notifications.
     */
    TokyActivity main;

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        // Must run before any call rings: it pauses the choreographer so the endlessly animating
        // answer controls let the looper go idle.
        Calls.reset();
        main = MainScreen.open();
    }

    /**
     * Rings with Calls.INVITE, taps answer and gives the call 500 ms to become confirmed; used
     * where only the answered state matters.
     */
    InCallActivity answered() throws Exception {
        InCallActivity call = Calls.incoming(Calls.INVITE);
        call.answerButtons.findViewById(R.id.btn_answer).performClick();
        StandIn.idleFor(500);
        return call;
    }

    @Test
    public void incomingCallShowsTheCallerAndIsAnswered() throws Exception {
        InCallActivity call = Calls.incoming(Calls.INVITE);
        View panel = call.callInfo;
        // The IVR box becomes visible only once the caller details have arrived, so every panel
        // assertion below waits on it.
        StandIn.idleUntil(() -> call.callInfo.ivrBox.getVisibility() == View.VISIBLE, 10000);
        assertEquals("Incoming call", call.callHeader.getText().toString());
        // The INVITE's display name is "Front Desk", but the panel shows the directory entry for
        // +14155550142, the same name the contacts tab lists first.
        assertEquals("Acme Front Desk", Calls.text(panel, R.id.caller_name));
        // Country name and flag follow the X-Connection-Country header; here US gives "United
        // States".
        assertEquals("United States", Calls.text(panel, R.id.call_origin));
        assertNotNull(((ImageView) panel.findViewById(R.id.origin_flag)).getDrawable());
        // Trimmed because the referrer text is compared without its surrounding whitespace.
        assertEquals("Via Support line", Calls.text(panel, R.id.call_referrer).trim());
        // The IVR name and pressed option are copied from the X-IVR and X-IVR-Option-Pressed
        // headers.
        assertEquals("main-menu", Calls.text(panel, R.id.ivr_name));
        assertEquals("2 Billing", Calls.text(panel, R.id.ivr_option_pressed));
        // The device icon is the cellphone drawable; this INVITE carries User-Agent "android
        // mobile".
        assertEquals(R.drawable.ic_cellphone_white, shadowOf(
                ((ImageView) panel.findViewById(R.id.device)).getDrawable()).getCreatedFromResId());
        // While ringing, only the answer buttons are shown; the in-call controls stay hidden until
        // the call is answered.
        assertEquals(View.VISIBLE, call.answerButtons.getVisibility());
        assertEquals(View.GONE, call.inCallControls.getVisibility());

        call.answerButtons.findViewById(R.id.btn_answer).performClick();
        StandIn.idleFor(500);
        // The first call in the service's table has id 0.
        assertEquals("PJSIP_INV_STATE_CONFIRMED", Calls.call(0).state.toString());
        assertEquals("Connected", call.callHeader.getText().toString());
        assertEquals(View.VISIBLE, call.inCallControls.getVisibility());
        assertEquals(View.GONE, call.answerControls.getVisibility());
        assertEquals(View.VISIBLE, call.callTimer.getVisibility());
    }

    @Test
    public void directAgentCallDeclined() throws Exception {
        InCallActivity call = Calls.incoming("INVITE sip:ana__northwind.example@app.pbx.example SIP/2.0\r\n"
                + "From: \"Ben Carter\" <sip:ben__northwind.example@app.pbx.example>;tag=2\r\n"
                + "To: <sip:ana__northwind.example@app.pbx.example>\r\n"
                + "Call-ID: in-call-2\r\n"
                + "X-Direct-Agent-Call: ben__northwind.example\r\n"
                + "X-Connection-Country: GB\r\n");
        // The name comes from the From display name and the country from GB, both read
        // synchronously when the screen opens.
        assertEquals("Ben Carter", Calls.text(call.callInfo, R.id.caller_name));
        assertEquals("United Kingdom", Calls.text(call.callInfo, R.id.call_origin));
        // the header is marked from a background look-up
        StandIn.idleUntil(() -> call.callHeader.getText().toString()
                .equals(main.getString(R.string.incoming_agent_call)), 10000);
        assertEquals(main.getString(R.string.direct_agent_call), call.callerNameText.getText().toString());

        call.answerButtons.findViewById(R.id.btn_reject).performClick();
        // Rejecting finishes the activity and empties the service's call table.
        StandIn.idleUntil(call::isFinishing, 5000);
        assertTrue(Calls.sip().calls.isEmpty());
        // a call never answered: the ended screen shows no duration
        Intent ended = shadowOf(call).getNextStartedActivity();
        assertEquals("PJSIP_INV_STATE_DISCONNECTED", ended.getStringExtra("callStateCode"));
        // A never-answered call passes a timer of 0; the default of -1 tells a missing extra apart
        // from a real zero.
        assertEquals(0, ended.getIntExtra("callTimer", -1));
    }

    @Test
    public void hangUpAndTheCallInProgressBar() throws Exception {
        InCallActivity call = Calls.incoming(Calls.INVITE);
        // the bar over the main screen while the call runs
        assertEquals(View.VISIBLE, main.callContainer.getVisibility());
        assertTrue(main.callInProgress);
        call.answerButtons.findViewById(R.id.btn_answer).performClick();
        StandIn.idleFor(300);

        // a tap on the bar brings the same call back
        main.callContainer.performClick();
        Intent back = shadowOf(main).getNextStartedActivity();
        // The bar's intent carries call id 0 under "call_info"; delivering it through newIntent to
        // the same controller must keep that call and its connected header.
        assertEquals(0, back.getIntExtra("call_info", -1));
        Calls.controller.newIntent(back);
        assertEquals(0, call.callId);
        assertEquals("Connected", call.callHeader.getText().toString());

        // hang-up answers taps only once the screen has been up 2 s
        assertFalse(call.inCallControls.hangupButton.isClickable());
        StandIn.idleUntil(call.inCallControls.hangupButton::isClickable, 10000);
        // Calls.openedAt was recorded when the screen opened, and the clock only moves through the
        // idle helpers, so this shows at least 2000 ms had passed.
        assertTrue(SystemClock.uptimeMillis() - Calls.openedAt >= 2000);
        call.inCallControls.hangupButton.performClick();
        StandIn.idleUntil(call::isFinishing, 5000);
        assertTrue(Calls.sip().calls.isEmpty());
        // Calls.closed destroys the finished screen and resumes the main screen; only after that
        // do the bar and callInProgress reflect the ended call.
        Calls.closed();
        assertEquals(View.GONE, main.callContainer.getVisibility());
        assertFalse(main.callInProgress);
    }

    @Test
    public void ongoingNotificationAndRtcpStats() throws Exception {
        InCallActivity call = answered();
        NotificationManager notifications = (NotificationManager) main.getSystemService(Context.NOTIFICATION_SERVICE);
        // The ongoing-call notification is posted under id 3, with the ongoing flag set and
        // hang-up as its first action.
        Notification ongoing = shadowOf(notifications).getNotification(3);
        assertEquals(main.getString(R.string.ongoing_call), shadowOf(ongoing).getContentTitle().toString());
        assertTrue((ongoing.flags & Notification.FLAG_ONGOING_EVENT) != 0);
        assertEquals(main.getString(R.string.hang_up), ongoing.actions[0].title.toString());

        // the notification's hang-up action ends the call
        StandIn.idleFor(2000);
        ongoing.actions[0].actionIntent.send();
        StandIn.idleUntil(call::isFinishing, 5000);
        assertTrue(Calls.sip().calls.isEmpty());
        Calls.closed();
        // Closing the call cancels notification 3.
        assertNull(shadowOf(notifications).getNotification(3));

        // the call's RTP statistics reach the server under its SIP Call-ID
        StandIn.idleUntil(() -> {
            try {
                return Calls.server("call_logs").size() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        JsonObject log = Calls.server("call_logs").get(0).getAsJsonObject();
        // The log is keyed by the SIP Call-ID header of Calls.INVITE ("in-call-1"), not by the
        // service's numeric call id 0.
        assertEquals("in-call-1", log.get("call_id").getAsString());
        assertEquals("rtcp-stats", log.get("log_name").getAsString());
        assertTrue(log.get("data").getAsString().startsWith("Call time: "));
    }
}
