/*
 * Robolectric tests of the call detail screen opened from the call log. They cover its sections,
 * the recording, the share and report menu items, and the results it hands back to the main screen
 * for SMS and calling. They also cover a web visitor, a live call, an unknown call id, and the
 * notes and tags tab. openDetail taps a log row, takes the intent and request code the main screen
 * recorded for result, builds the detail activity from that intent and waits until it is filled.
 * Results are passed back with receiveResult, so the main screen acts on them as after a real
 * close; snackbar and metadata read what was shown and what the server stored.
 */
package co.oblanix.business.app;

import static co.oblanix.business.app.HistoryScreens.row;
import static co.oblanix.business.app.HistoryScreens.shown;
import static co.oblanix.business.app.HistoryScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import app.agent.list.CallLogFragment;
import app.call.tags.TagsFragment;
import app.prefs.CallDetailCache;

import com.d0pam1n.siplib.SipService;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

import co.oblanix.business.app.ui.calldetail.CallDetailActivity;
import standin.Services;

/** The call detail screen from a call log row, its notes and tags tab. */
@RunWith(RobolectricTestRunner.class)
public class CallDetailTest {
    TokyActivity main;
    /**
     * Intent and request code of the last detail screen the main screen started; openDetail sets
     * them, and the tests use them to hand results back.
     */
    Intent opened;
    int requestCode;

    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        StandIn.reset();
    }

    /** Taps a call log row and opens the detail screen it asks for; waits for the sections. */
    CallDetailActivity openDetail(int position) throws Exception {
        CallLogFragment log = CallLogTest.openCallLog(main);
        row(log.recyclerView, position).performClick();
        StandIn.idleFor(200);
        // The row starts the detail screen for a result; Robolectric records the request instead
        // of launching, so the test builds the activity from the recorded intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        opened = started.intent;
        requestCode = started.requestCode;
        CallDetailActivity detail = Robolectric.buildActivity(CallDetailActivity.class, opened).setup().get();
        // Both the common section and a non-empty duration must show, within 20 s, before the
        // screen counts as loaded.
        StandIn.idleUntil(() -> detail.callDetailController.commonDetail.getVisibility() == View.VISIBLE
                && !text(detail.callDetailController.timeData, R.id.duration).isEmpty(), 20000);
        return detail;
    }

    static String snackbar(Activity activity) {
        View text = activity.getWindow().getDecorView().findViewById(com.google.android.material.R.id.snackbar_text);
        // null when this window has no snackbar.
        return text == null ? null : ((TextView) text).getText().toString();
    }

    static JsonObject metadata(String callId) throws Exception {
        // Only the _source part of the metadata record is returned, holding the notes and tags
        // arrays.
        return HistoryScreens.get("https://api.calls.example/v1/calls/metadata?call_id=" + callId)
                .getAsJsonObject("data").getAsJsonObject("_source");
    }

    @Test
    public void callDetailShowsTheCallAndHandsCallAndSmsBack() throws Exception {
        main = MainScreen.open();
        CallDetailActivity detail = openDetail(1);
        View screen = detail.getWindow().getDecorView();

        // The detail screen is started for result with request code 11.
        assertEquals(11, requestCode);
        assertEquals("Priya Nair", text(screen, R.id.name));
        assertEquals("+1-415-555-0163", text(screen, R.id.phone_number));
        assertEquals("United States", text(screen, R.id.country_name));
        assertTrue(shown(screen, R.id.boxCall) && shown(screen, R.id.boxSMS) && shown(screen, R.id.boxIntegration));
        // 202 seconds shown as hours, minutes and seconds: 00:03:22.
        assertEquals("00:03:22", text(screen, R.id.duration));
        assertEquals("Phone", text(screen, R.id.device_origin_name));
        assertEquals("Android app", text(screen, R.id.device_destination_name));
        assertEquals("Headset microphone", text(screen, R.id.input_device));
        assertEquals("Successful call", text(screen, R.id.call_status_name));
        assertEquals("Good quality", text(screen, R.id.call_quality_name));
        assertEquals("Ana Lopez", text(detail.callDetailController.agentActivity, R.id.agent_name));
        // the recording's player has read the stand-in's audio: one second
        View recording = detail.callDetailController.recordingView;
        // The player learns the length only after reading the audio, so the test polls up to 10 s
        // for 00:01.
        StandIn.idleUntil(() -> "00:01".equals(text(recording, R.id.exo_duration)), 10000);
        assertFalse(shown(screen, R.id.voicemail_view));

        // the screen made again (turned, say): the call again
        CallDetailActivity turned = Robolectric.buildActivity(CallDetailActivity.class, opened).setup().recreate().get();
        StandIn.idleUntil(() -> "Priya Nair".equals(text(turned.getWindow().getDecorView(), R.id.name)), 20000);

        // share and report
        shadowOf(detail).clickMenuItem(R.id.call_share);
        // The share item starts a chooser whose EXTRA_INTENT carries the real share intent, and
        // that intent's text is the call's link.
        Intent share = shadowOf(detail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://calls.example/business/call/nw7-5010", share.getStringExtra(Intent.EXTRA_TEXT));
        shadowOf(detail).clickMenuItem(R.id.call_report);
        StandIn.idleFor(200);
        // Report opens the same rating dialog, tag rateCallDialog, as the ended-call screen does.
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("rateCallDialog"));

        // SMS: back on the main screen, the caller's conversation
        detail.findViewById(R.id.boxSMS).performClick();
        assertTrue(detail.isFinishing());
        // Robolectric does not deliver results by itself, so the finished screen's result code and
        // intent are passed to the main screen by hand, with the intent it started.
        shadowOf(main).receiveResult(opened, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
        StandIn.idleFor(300);
        // The SMS result switches the main screen's pager to page 3.
        assertEquals(3, main.getMainFragment().pager.getCurrentItem());

        // Call: back on the main screen, the caller is called
        CallDetailActivity again = openDetail(1);
        again.findViewById(R.id.boxCall).performClick();
        // The call-id extra holds the shown number with its dashes dropped and the leading + kept.
        assertEquals("+14155550163", shadowOf(again).getResultIntent().getStringExtra("call-id"));
        shadowOf(main).receiveResult(opened, shadowOf(again).getResultCode(), shadowOf(again).getResultIntent());
        // Waits until SipService runs and holds a call; endsWith checks only the digits, whatever
        // is dialled before them.
        StandIn.idleUntil(() -> Services.RUNNING.containsKey(SipService.class.getName())
                && !((SipService) Services.RUNNING.get(SipService.class.getName()).get()).calls.isEmpty(), 10000);
        SipService sip = (SipService) Services.RUNNING.get(SipService.class.getName()).get();
        assertTrue(sip.calls.values().iterator().next().number.endsWith("14155550163"));
    }

    @Test
    public void visitorLiveAndUnknownCalls() throws Exception {
        main = MainScreen.open();
        // a web visitor: its id for a number, no call nor SMS; its detail is kept
        CallDetailActivity detail = openDetail(3);
        View screen = detail.getWindow().getDecorView();
        assertEquals("Website visitor", text(screen, R.id.name));
        assertEquals("a1b2c3d4", text(screen, R.id.phone_number));
        assertFalse(shown(screen, R.id.actionsLayout));
        assertNotNull(CallDetailCache.getCallDetail(detail, "nw7-5006", null));

        // a live call: in progress, and not kept
        CallDetailActivity live = openDetail(0);
        assertEquals(live.getString(R.string.call_in_progress),
                text(live.getWindow().getDecorView(), R.id.call_status_name));
        assertNull(CallDetailCache.getCallDetail(live, "nw7-5007", null));

        // a call the server doesn't know
        CallDetailActivity unknown = Robolectric.buildActivity(CallDetailActivity.class,
                new Intent(main, CallDetailActivity.class).putExtra("callID", "nw7-0000")).setup().get();
        StandIn.idleUntil(() -> unknown.callDetailController.errorScreen.getVisibility() == View.VISIBLE, 10000);
        assertFalse(shown(unknown.getWindow().getDecorView(), R.id.main_info));
    }

    @Test
    public void notesAndTagsAreListedAddedAndDeleted() throws Exception {
        main = MainScreen.open();
        CallDetailActivity detail = openDetail(3);
        ((TabLayout) detail.findViewById(R.id.call_details_tabs)).getTabAt(1).view.performClick();
        TagsFragment tags = detail.callInfoController;
        StandIn.idleUntil(() -> tags.notes.size() == 2, 10000);
        StandIn.idleFor(200);

        assertEquals("follow-up", tags.tags.get(0).getTag());
        assertEquals("billing", tags.tags.get(1).getTag());
        // Row 0 is a note by someone else and has no delete button; row 1 is the agent's own and
        // has one.
        View other = row(tags.notesRecyclerView, 0);
        assertEquals("Called back, refund approved.", text(other, R.id.note));
        assertFalse(shown(other, R.id.deleteButton));
        assertTrue(shown(row(tags.notesRecyclerView, 1), R.id.deleteButton));

        // an empty note and a tag the call has already are refused
        tags.notesEditText.setText("  ");
        tags.saveNoteButton.performClick();
        StandIn.idleFor(200);
        assertEquals(detail.getString(R.string.text_cannot_be_empty), snackbar(detail));
        tags.tagsEditText.setText("billing");
        tags.saveTagsButton.performClick();
        StandIn.idleFor(200);
        assertEquals(detail.getString(R.string.tag_already_exist), snackbar(detail));

        // add a note and a tag
        tags.notesEditText.setText("Sent the refund form.");
        tags.saveNoteButton.performClick();
        tags.tagsEditText.setText("vip");
        tags.saveTagsButton.performClick();
        StandIn.idleFor(300);
        // The new note shows at row 0, above the older ones, and the server now holds three notes
        // and a tag list with vip.
        assertEquals("Sent the refund form.", text(row(tags.notesRecyclerView, 0), R.id.note));
        assertEquals(3, tags.tags.size());
        JsonObject stored = metadata("nw7-5006");
        assertEquals(3, stored.getAsJsonArray("notes").size());
        assertTrue(stored.getAsJsonArray("tags").toString().contains("vip"));

        // delete the agent's own note (after yes) and a tag
        row(tags.notesRecyclerView, 0).findViewById(R.id.deleteButton).performClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(300);
        assertEquals(2, tags.notes.size());
        String first = tags.tags.get(0).getTag();
        row(tags.tagsRecyclerView, 0).findViewById(R.id.btn_delete).performClick();
        StandIn.idleFor(300);
        assertEquals(2, tags.tags.size());
        stored = metadata("nw7-5006");
        // The server keeps the deleted note, last in its array at index 2, with active set to
        // false, while a deleted tag disappears from its array.
        assertFalse(stored.getAsJsonArray("notes").get(2).getAsJsonObject().get("active").getAsBoolean());
        assertFalse(stored.getAsJsonArray("tags").toString().contains(first));
    }
}
