package co.oblanix.business.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.TextView;

import co.oblanix.business.app.incall.InCallActivity;

import com.d0pam1n.siplib.SipCall;
import com.d0pam1n.siplib.SipService;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import standin.Services;

/**
 * Test side of the calling jobs: the other party of a call (through the SIP stand-in's own
 * intents), and the in-call screen the app opens for a call.
 */
public class Calls {
    /** An incoming call from a phone number, as the SIP server sends it. */
    public static final String INVITE = "INVITE sip:ana__northwind.example@app.pbx.example SIP/2.0\r\n"
            + "From: \"Front Desk\" <sip:+14155550142@app.pbx.example>;tag=1\r\n"
            + "To: <sip:ana__northwind.example@app.pbx.example>\r\n"
            + "Call-ID: in-call-1\r\n"
            + "X-PSTN: yes\r\n"
            + "X-Connection-Country: US\r\n"
            + "X-Calling-To: +14155550100\r\n"
            + "X-IVR: main-menu\r\n"
            + "X-IVR-Option-Pressed: 2 Billing\r\n"
            + "User-Agent: android mobile\r\n";

    public static ActivityController<InCallActivity> controller;
    /** When (SystemClock.uptimeMillis) the in-call screen opened. */
    public static long openedAt;

    /**
     * The pulsing answer controls animate for good: with the choreographer running by itself, each
     * frame moves the clock on and the main looper never goes idle. Paused, frames run as the
     * tests move the clock (StandIn.idleFor).
     */
    public static void reset() {
        ShadowChoreographer.setPaused(true);
        controller = null;
    }

    /** The other party (or the SIP server) acts: one of SipService.ACTION_SIMULATE_*; extras in pairs. */
    public static void other(String action, Object... extras) throws InterruptedException {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, SipService.class).setAction(action);
        for (int i = 0; i < extras.length; i += 2) {
            if (extras[i + 1] instanceof Integer) {
                intent.putExtra((String) extras[i], (int) (Integer) extras[i + 1]);
            } else {
                intent.putExtra((String) extras[i], (String) extras[i + 1]);
            }
        }
        app.startService(intent);
        StandIn.idleFor(300);
    }

    /** The running SIP stand-in. */
    public static SipService sip() {
        return (SipService) Services.RUNNING.get(SipService.class.getName()).get();
    }

    public static SipCall call(int id) {
        return sip().calls.get(id);
    }

    /** Opens the in-call screen the app asked for (the INCALL intent it started last). */
    public static InCallActivity open() throws InterruptedException {
        Intent intent = null;
        for (Intent next; (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
            if ("com.latamvoices.tokyapp.business.sip.phone.action.INCALL".equals(next.getAction())) {
                intent = next;
            }
        }
        if (intent == null && MainScreen.main != null) {
            for (Intent next; (next = shadowOf(MainScreen.main.get()).getNextStartedActivity()) != null; ) {
                if ("com.latamvoices.tokyapp.business.sip.phone.action.INCALL".equals(next.getAction())) {
                    intent = next;
                }
            }
        }
        if (intent == null) {
            throw new AssertionError("no in-call screen was opened");
        }
        openedAt = SystemClock.uptimeMillis();
        controller = Robolectric.buildActivity(InCallActivity.class, intent).setup();
        // the in-call screen covers the main screen
        if (MainScreen.main != null) {
            MainScreen.main.pause();
        }
        // its look-ups come in; the clock stays where the screen opened
        long end = System.currentTimeMillis() + 1500;
        while (System.currentTimeMillis() < end) {
            Services.deliver();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        return controller.get();
    }

    /** The in-call screen has closed itself: it goes away and the main screen is back. */
    public static void closed() throws InterruptedException {
        if (!controller.get().isFinishing()) {
            throw new AssertionError("the in-call screen is still open");
        }
        controller.pause().stop().destroy();
        if (MainScreen.main != null) {
            MainScreen.main.resume();
        }
        StandIn.idleFor(300);
    }

    /** Someone calls the agent; the in-call screen rings. */
    public static InCallActivity incoming(String invite) throws InterruptedException {
        other(SipService.ACTION_SIMULATE_INCOMING_CALL, "whole_msg", invite);
        return open();
    }

    /** What the app's requests left on the server: GET /__calling/{collection}. */
    public static JsonArray server(String collection) throws Exception {
        return get("https://api.example/__calling/" + collection).getAsJsonArray("data");
    }

    /** A GET to the stand-in as the seeded company's app sends it. */
    public static JsonObject get(String url) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestProperty("X-Toky-Key", "nw-7f3a9c");
        try (InputStreamReader in = new InputStreamReader(c.getInputStream(), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(in).getAsJsonObject();
        }
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }
}
