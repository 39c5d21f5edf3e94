/*
 * Checks how the app reacts to push messages and realtime channel events. push builds a
 * RemoteMessage from key/value pairs. The message goes either to a PusherMessagingService built by
 * Robolectric, which must work with no screen or session, or to PushNotifications.visibleListener
 * while the main screen is shown. For realtime, clientTexts has the server produce an SMS event
 * and onTheWire wraps it as the channel delivers it. It is then fed to the ChannelImpl the main
 * screen subscribed to. SipServer is polled to see registration follow these messages.
 */
package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.agent.list.MainFragment;
import app.auth.AuthInfo;
import app.dialer.DialerFragment;
import app.oblanix.ui.SipConnectionListener;

import co.oblanix.business.app.notification.PusherMessagingService;

import com.d0pam1n.siplib.SipService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.pusher.client.channel.impl.ChannelImpl;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;
import com.pusher.pushnotifications.PushNotifications;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import sipheader.RegistrationStatus;

/**
 * Pushes (Firebase messages to the app's messaging service, and to the listener of the shown
 * main screen) and realtime events (delivered on the agent's channel as the Channels client does).
 */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    /**
     * The SIP user the agent registers as, checked through SipServer.registered.
     */
    static final String USER = "ana__northwind.example";
    Application app;

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * Reads the arguments as key/value pairs, so push("type", "wake-up") adds one entry. With an
     * odd count the last key has no value and indexing past the array throws.
     */
    static RemoteMessage push(String... data) {
        RemoteMessage.Builder message = new RemoteMessage.Builder("agent-ana@fcm.googleapis.com");
        for (int i = 0; i < data.length; i += 2) {
            message.addData(data[i], data[i + 1]);
        }
        return message.build();
    }

    /**
     * Builds and creates a new service instance on every call, so no instance is shared between
     * tests.
     */
    static PusherMessagingService messagingService() {
        return Robolectric.buildService(PusherMessagingService.class).create().get();
    }

    @Test
    public void incomingCallPushWakesTheAccountAndTheCallRings() throws Exception {
        MainScreen.open();
        StandIn.idleUntil(() -> SipServer.registered(USER), 10000);
        // the app is gone: screen closed, SIP service stopped, a new process without the session
        MainScreen.main.pause().stop().destroy();
        app.stopService(new Intent(app, SipService.class));
        StandIn.idleUntil(() -> !SipServer.running(), 5000);
        // With the cached session gone, the push handler has to load the account itself, which the
        // email check below confirms.
        AuthInfo.current = null;

        messagingService().onMessageReceived(push("type", "incoming-call"));
        StandIn.idleUntil(() -> SipServer.registered(USER), 12000);
        assertEquals("ana@northwind.example", AuthInfo.getInstance().getAgent().getEmail());

        // Once registration is back, a simulated incoming call must start the in-call screen with
        // is_incoming set.
        SipServer.send(SipService.ACTION_SIMULATE_INCOMING_CALL,
                SipServer.extras("remote_uri", "<sip:+14155552671@app.pbx.example>"));
        StandIn.idleFor(500);
        Intent incall = shadowOf(app).getNextStartedActivity();
        assertEquals("com.latamvoices.tokyapp.business.sip.phone.action.INCALL", incall.getAction());
        assertTrue(incall.getBooleanExtra("is_incoming", false));
    }

    @Test
    public void permissionUpdateWakeUpAndUnknownPushes() throws Exception {
        TokyActivity main = MainScreen.open();
        StandIn.idleUntil(() -> SipServer.registered(USER), 10000);
        PusherMessagingService service = messagingService();

        // permission-update: the main tabs are built again
        MainFragment tabs = main.getMainFragment();
        service.onMessageReceived(push("type", "permission-update"));
        StandIn.idleUntil(() -> main.getMainFragment() != tabs && main.getMainFragment().getView() != null, 5000);

        // wake-up: the SIP stack starts again and the account registers again
        SipServer.send(SipService.ACTION_SIMULATE_REGISTRAR, SipServer.extras("status_code", 480));
        StandIn.idleUntil(() -> "-1".equals(RegistrationStatus.getStatus(main)), 5000);
        SipServer.send(SipService.ACTION_SIMULATE_REGISTRAR, SipServer.extras("status_code", 0));
        StandIn.idleFor(300);
        assertFalse(SipServer.registered(USER));
        service.onMessageReceived(push("type", "wake-up"));
        StandIn.idleUntil(() -> "200".equals(RegistrationStatus.getStatus(main)), 5000);

        // no data, no type, a type the app leaves alone: nothing happens
        int broadcasts = shadowOf(app).getBroadcastIntents().size();
        MainFragment now = main.getMainFragment();
        service.onMessageReceived(push());
        service.onMessageReceived(push("actionName", "showDialer"));
        service.onMessageReceived(push("type", "sms-receive"));
        StandIn.idleFor(500);
        assertEquals(broadcasts, shadowOf(app).getBroadcastIntents().size());
        assertSame(now, main.getMainFragment());
    }

    @Test
    public void pushDataWhileTheMainScreenIsShown() throws Exception {
        TokyActivity main = MainScreen.open();
        // the device gets the pushes of the agent's channel, and the shown screen hears them
        assertEquals(Collections.singleton("agent-ana"), PushNotifications.interests);
        assertSame(main, PushNotifications.visibleActivity);

        // an action for the main tabs: the dialer with the number
        PushNotifications.visibleListener.onMessageReceived(
                push("actionName", "showDialer", "actionData", "+14155550100"));
        // showDialer with actionData switches to tab 2 and fills the dialer. Non-digits are
        // stripped before comparing because the field formats the number.
        StandIn.idleUntil(() -> {
            MainFragment tabs = main.getMainFragment();
            return tabs.pager != null && tabs.pager.getCurrentItem() == 2
                    && ((DialerFragment) tabs.pages[2]).digitsText != null
                    && ((DialerFragment) tabs.pages[2]).digitsText.getText().toString().replaceAll("\\D", "")
                            .equals("14155550100");
        }, 5000);

        // permission-update: the tabs are built again; no data: nothing
        MainFragment tabs = main.getMainFragment();
        PushNotifications.visibleListener.onMessageReceived(push());
        StandIn.idleFor(300);
        // An empty push leaves the same tabs instance in place.
        assertSame(tabs, main.getMainFragment());
        PushNotifications.visibleListener.onMessageReceived(push("type", "permission-update"));
        StandIn.idleUntil(() -> main.getMainFragment() != tabs, 5000);
    }

    /** POST https://api.example/__sms/receive: a client texts a number; returns the realtime event. */
    static JsonObject clientTexts(String to, String from, String text) throws Exception {
        // Posts a JSON body with to, from and text, and parses the reply as a JSON object that the
        // realtime test sends on as the event's data.
        HttpURLConnection c = (HttpURLConnection) new URL("https://api.example/__sms/receive").openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        JsonObject body = new JsonObject();
        body.addProperty("to", to);
        body.addProperty("from", from);
        body.addProperty("text", text);
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        }
        return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8))
                .getAsJsonObject();
    }

    /** The event as the Channels server sends it on the channel, data as a JSON string. */
    static String onTheWire(String data) {
        // The payload goes in as a string, not a nested object, so the client has to parse it a
        // second time. The "not json" case below makes that inner parse fail.
        JsonObject wire = new JsonObject();
        wire.addProperty("event", "agent-event");
        wire.addProperty("channel", "agent-ana");
        wire.addProperty("data", data);
        return wire.toString();
    }

    /**
     * Searches depth-first for a visible TextView with exactly this text. A parent that is not
     * VISIBLE hides its whole subtree, because the check returns before looking at any children.
     */
    static boolean shows(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    @Test
    public void realtimeSmsEventReachesTheSmsTab() throws Exception {
        TokyActivity main = MainScreen.open();
        // the connection comes up: the main screen subscribes to the agent's channel
        new SipConnectionListener(main).onConnectionStateChange(
                new ConnectionStateChange(ConnectionState.CONNECTING, ConnectionState.CONNECTED));
        ChannelImpl channel = (ChannelImpl) main.pusher.getChannel("agent-ana");
        assertNotNull(channel);

        MainFragment tabs = main.getMainFragment();
        // Tab 3 is the SMS list. It must show the existing conversation before any event is fed,
        // so the new text appearing later can only come from the event.
        tabs.tabs.getTabAt(3).select();
        View sms = ((Fragment) tabs.pages[3]).getView();
        StandIn.idleUntil(() -> shows(sms, "Grace Miller"), 10000);

        // a malformed event and one the screen has no use for change nothing
        channel.onMessage("agent-event", onTheWire("not json"));
        channel.onMessage("agent-event", onTheWire("{\"kind\":\"other\"}"));

        JsonObject event = clientTexts("+14155550100", "+14155552671", "Is the order on its way?");
        // The message text showing in the list proves the event was parsed and applied, unlike the
        // two ignored events above.
        channel.onMessage("agent-event", onTheWire(event.toString()));
        StandIn.idleUntil(() -> shows(sms, "Is the order on its way?"), 10000);
    }
}
