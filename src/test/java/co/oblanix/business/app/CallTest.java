package co.oblanix.business.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.agent.list.MainFragment;
import app.dialer.DialerFragment;
import co.oblanix.business.app.incall.InCallActivity;
import co.oblanix.business.app.callended.EndedCallActivity;
import com.d0pam1n.siplib.SipService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class CallTest {
    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        org.robolectric.shadows.ShadowChoreographer.setPaused(true);
    }

    static void sim(String action) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, SipService.class).setAction(action));
        StandIn.idleFor(300);
    }

    static void dump(View v, String ind) {
        if (v.getVisibility() != View.VISIBLE) return;
        String t = v instanceof TextView ? " '" + ((TextView) v).getText() + "'" : "";
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        System.out.println("XX" + ind + v.getClass().getSimpleName() + " " + id + t + (v.isEnabled() ? "" : " (disabled)"));
        if (v instanceof android.view.ViewGroup) {
            android.view.ViewGroup g = (android.view.ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), ind + "  ");
        }
    }

    static final String INVITE = "INVITE sip:ana_nw7@app.pbx.example SIP/2.0\r\n"
            + "From: \"Front Desk\" <sip:+14155550142@app.pbx.example>;tag=1\r\n"
            + "To: <sip:ana_nw7@app.pbx.example>\r\n"
            + "Call-ID: in-call-1\r\n"
            + "X-PSTN: yes\r\n"
            + "X-Connection-Country: US\r\n"
            + "X-Calling-To: +14155550100\r\n"
            + "X-IVR: main-menu\r\n"
            + "X-IVR-Option-Pressed: 2 Billing\r\n"
            + "User-Agent: android mobile chrome\r\n";

    @Test
    public void exploreIncoming() throws Exception {
        TokyActivity main = MainScreen.open();
        ShadowLog.stream = System.out;
        Application app = RuntimeEnvironment.getApplication();
        app.startService(new Intent(app, SipService.class).setAction(SipService.ACTION_SIMULATE_INCOMING_CALL).putExtra("whole_msg", INVITE));
        StandIn.idleFor(500);
        Intent next = shadowOf(app).getNextStartedActivity();
        System.out.println("XX next=" + next + " " + (next == null ? null : next.getExtras()));
        Thread mainT = Thread.currentThread();
        Thread w = new Thread(() -> {
            for (int i = 0; i < 4; i++) {
                try { Thread.sleep(8000); } catch (InterruptedException e) { return; }
                System.out.println("XX WATCH clock=" + android.os.SystemClock.uptimeMillis());
                StackTraceElement[] st = mainT.getStackTrace();
                for (StackTraceElement e : st) { String x = e.toString(); if (!x.contains("robo$$") && !x.contains("LambdaForm") && !x.contains("MethodHandle") && !x.contains("onDescendantInvalidated")) System.out.println("XX   " + x); }
            }
        });
        w.setDaemon(true);
        w.start();
        InCallActivity call = Robolectric.buildActivity(InCallActivity.class, next).setup().get();
        w.interrupt();
        StandIn.idleFor(3000);
        System.out.println("XX ---- ringing");
        dump(call.getWindow().getDecorView(), " ");
        call.answerButtons.findViewById(R.id.btn_answer).performClick();
        StandIn.idleFor(2500);
        System.out.println("XX ---- answered");
        dump(call.getWindow().getDecorView(), " ");
        sim(SipService.ACTION_SIMULATE_HANG_UP);
        StandIn.idleFor(1000);
        System.out.println("XX finishing=" + call.isFinishing());
    }

    @Test
    public void explore() throws Exception {
        TokyActivity main = MainScreen.open();
        ShadowLog.stream = System.out;
        MainFragment mf = main.getMainFragment();
        DialerFragment d = (DialerFragment) MainFragment.getPagerAdapter(mf).getItem(2);
        d.setNumber("+14155550199");
        d.callBar.callButton.performClick();
        StandIn.idleFor(1000);
        Intent next = shadowOf(main).getNextStartedActivity();
        InCallActivity call = Robolectric.buildActivity(InCallActivity.class, next).setup().get();
        StandIn.idleFor(1000);
        System.out.println("XX ---- ringing");
        dump(call.getWindow().getDecorView(), " ");
        sim(SipService.ACTION_SIMULATE_ANSWER);
        StandIn.idleFor(2500);
        System.out.println("XX ---- answered");
        dump(call.getWindow().getDecorView(), " ");
        System.out.println("XX main callbar=" + main.callContainer + " " + (main.callContainer == null ? "" : main.callContainer.getVisibility()) + " inprog=" + main.callInProgress);
        call.inCallControls.hangupButton.performClick();
        StandIn.idleFor(1000);
        System.out.println("XX finishing=" + call.isFinishing());
        Intent ended = shadowOf(call).getNextStartedActivity();
        System.out.println("XX ended=" + ended + " " + (ended == null ? null : ended.getExtras()));
        if (ended != null) {
            EndedCallActivity e = Robolectric.buildActivity(EndedCallActivity.class, ended).setup().get();
            StandIn.idleFor(2000);
            System.out.println("XX ---- ended");
            dump(e.getWindow().getDecorView(), " ");
        }
        System.out.println("XX main callbar=" + (main.callContainer == null ? "" : main.callContainer.getVisibility()) + " inprog=" + main.callInProgress);
    }
}
