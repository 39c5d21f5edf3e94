/*
 * Robolectric tests of the screen shown after a call ends and of rating that call. setUp plays a
 * whole incoming call: it opens the main screen, receives the INVITE, answers, waits about 3.2 s,
 * has the other side hang up, and keeps the intent the finished call activity started. screen()
 * builds a fresh EndedCallActivity from that intent whenever one is needed, because most actions
 * on the screen finish it. type() fills the latest text dialog, while metadata() and Calls.server
 * read back what reached the server, so each check covers both the UI and the stored result.
 */
package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.Spinner;

import androidx.fragment.app.DialogFragment;

import co.oblanix.business.app.callended.EndedCallActivity;
import co.oblanix.business.app.incall.InCallActivity;
import co.oblanix.business.app.ui.calldetail.CallDetailActivity;

import com.d0pam1n.siplib.SipService;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The ended-call screen and rating a call. */
@RunWith(RobolectricTestRunner.class)
public class AfterCallTest {
    TokyActivity main;
    /**
     * Intent the finished in-call activity started for the ended-call screen; screen() rebuilds
     * from it each time, and the missed-call part of the first test replaces it.
     */
    Intent ended;

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
        Calls.reset();
        main = MainScreen.open();
        // a call answered, about 3 s long, then the caller hangs up
        InCallActivity call = Calls.incoming(Calls.INVITE);
        call.answerButtons.findViewById(R.id.btn_answer).performClick();
        // The test expects the timer to read 00:00:03 after 3200 ms, so the extra 0.2 s must not
        // round the shown duration up to 4.
        StandIn.idleFor(3200);
        Calls.other(SipService.ACTION_SIMULATE_HANG_UP);
        // The call activity starts the ended-call screen as it finishes, so the test waits up to 5
        // s for finishing before reading getNextStartedActivity.
        StandIn.idleUntil(call::isFinishing, 5000);
        ended = shadowOf(call).getNextStartedActivity();
    }

    EndedCallActivity screen() throws InterruptedException {
        // setup() takes the activity through create, start and resume; the 300 ms idle that
        // follows lets its first loads land before any view is read.
        EndedCallActivity screen = Robolectric.buildActivity(EndedCallActivity.class, ended).setup().get();
        StandIn.idleFor(300);
        return screen;
    }

    /** Types into the latest text dialog and presses its Add button. */
    void type(String text) throws InterruptedException {
        // The dialog's whole view is cast to EditText, so type() only fits dialogs whose content
        // is a single text field.
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialog).getView()).setText(text);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(500);
    }

    JsonObject metadata() throws Exception {
        // The answer wraps the record in data: found says whether metadata exists for the call,
        // and _source holds its notes and tags.
        return Calls.get("https://api.calls.example/v1/calls/metadata?call_id=in-call-1").getAsJsonObject("data");
    }

    @Test
    public void endedScreenNotesTagsDetailsAndClosing() throws Exception {
        EndedCallActivity screen = screen();
        assertEquals("00:00:03", Calls.text(screen.getWindow().getDecorView(), R.id.callTimer));
        assertEquals("Acme Front Desk", Calls.text(screen.getWindow().getDecorView(), R.id.caller_name));
        assertEquals("United States", Calls.text(screen.getWindow().getDecorView(), R.id.call_origin));
        // the call's metadata is made on the server, so notes and tags are offered
        assertTrue(metadata().get("found").getAsBoolean());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.btnAddNote).getVisibility());

        // an empty note is refused and the screen stays; a note is saved and the screen closes
        screen.findViewById(R.id.btnAddNote).performClick();
        // Two spaces count as empty, so the note is checked after trimming; the refusal keeps the
        // screen open and shows a snackbar instead.
        type("  ");
        assertFalse(screen.isFinishing());
        assertEquals(screen.getString(R.string.text_cannot_be_empty),
                Calls.text(screen.getWindow().getDecorView(), com.google.android.material.R.id.snackbar_text));
        screen.findViewById(R.id.btnAddNote).performClick();
        type("Wants a callback on Monday");
        assertTrue(screen.isFinishing());

        // Saving a note finished the screen, so a new one is built before adding the tag.
        screen = screen();
        screen.findViewById(R.id.btnAddTag).performClick();
        type("vip");
        assertTrue(screen.isFinishing());
        // The note and the tag land in the same metadata record of call in-call-1, so one read
        // checks both.
        JsonObject saved = metadata().getAsJsonObject("_source");
        assertEquals("Wants a callback on Monday",
                saved.getAsJsonArray("notes").get(0).getAsJsonObject().get("content").getAsString());
        assertEquals("vip", saved.getAsJsonArray("tags").get(0).getAsString());

        // details of the call
        screen = screen();
        screen.findViewById(R.id.btnDetail).performClick();
        Intent details = shadowOf(screen).getNextStartedActivity();
        assertEquals(CallDetailActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("in-call-1", details.getStringExtra("callID"));
        assertTrue(screen.isFinishing());

        // Hide closes at once; left alone the screen closes after 4 s
        screen = screen();
        screen.findViewById(R.id.btnHide).performClick();
        assertTrue(screen.isFinishing());
        // The start time is taken before the screen is built, so the measured span also holds
        // setup and the 300 ms idle; the check only asks for at least 4000 ms.
        long shown = SystemClock.uptimeMillis();
        screen = screen();
        StandIn.idleUntil(screen::isFinishing, 20000);
        assertTrue("closed after " + (SystemClock.uptimeMillis() - shown), SystemClock.uptimeMillis() - shown >= 4000);

        // a call never answered shows no duration
        Calls.closed();
        // Same INVITE with a new call id, so the missed call gets its own ended-call screen apart
        // from in-call-1.
        InCallActivity missed = Calls.incoming(Calls.INVITE.replace("in-call-1", "in-call-3"));
        // A rejected call was never answered, so its ended-call screen hides the timer rather than
        // showing a zero duration.
        missed.answerButtons.findViewById(R.id.btn_reject).performClick();
        StandIn.idleUntil(missed::isFinishing, 5000);
        ended = shadowOf(missed).getNextStartedActivity();
        assertEquals(View.GONE, screen().findViewById(R.id.callTimer).getVisibility());
    }

    @Test
    public void rateACall() throws Exception {
        EndedCallActivity screen = screen();
        screen.findViewById(R.id.btnReportCall).performClick();
        StandIn.idleFor(300);
        // The rating dialog is a fragment found by the tag rateCallDialog; the 300 ms idle gives
        // the fragment manager time to add it.
        DialogFragment rate = (DialogFragment) screen.getSupportFragmentManager().findFragmentByTag("rateCallDialog");
        ((RatingBar) rate.getDialog().findViewById(R.id.rating)).setRating(2);
        Spinner issue = rate.getDialog().findViewById(R.id.spinner);
        // Position 3 of the issue spinner is the echo option, which the report later sends as the
        // code call_echo.
        issue.setSelection(3);
        assertEquals(screen.getString(R.string.rate_option_call_echo), issue.getSelectedItem());
        ((EditText) rate.getDialog().findViewById(R.id.editText)).setText("Echo on my side");
        rate.getDialog().findViewById(R.id.btn_rate).performClick();
        assertEquals(screen.getString(R.string.rate_feedback), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());

        // The report is sent after the screen has finished, so the test polls the server's
        // quality_reports list for up to 10 s; a failed read counts as not yet and the loop tries
        // again.
        StandIn.idleUntil(() -> {
            try {
                return Calls.server("quality_reports").size() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        JsonObject report = Calls.server("quality_reports").get(0).getAsJsonObject();
        // Every report field is traced from the dialog: the call id, the signed-in agent, rating 2
        // from the bar, the spinner's code and the typed description.
        assertEquals("in-call-1", report.get("callid").getAsString());
        assertEquals("ana@northwind.example", report.get("reporting_agent").getAsString());
        assertEquals(2, report.get("rating").getAsInt());
        assertEquals("call_echo", report.get("code").getAsString());
        assertEquals("Echo on my side", report.get("description").getAsString());
    }
}
