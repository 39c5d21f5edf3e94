/*
 * Tests the two media lists and their ExoPlayer playback: the recordings tab inside the main
 * screen, and the voicemails screen opened from the drawer. Each test logs in through MainScreen,
 * waits for its list to load, and then plays and stops items. They also page or pull to refresh,
 * open a call's detail and empty the server list with HistoryScreens.clear to reach the empty
 * screen. Helpers report which URI the player loaded, whether a voicemail row is bold, and what
 * count the drawer badge shows. serverVoicemail reads a voicemail's read flag from the server's
 * list.
 */
package co.oblanix.business.app;

import static co.oblanix.business.app.HistoryScreens.pull;
import static co.oblanix.business.app.HistoryScreens.row;
import static co.oblanix.business.app.HistoryScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import app.recordings.RecordingsFragment;
import app.voicemail.Voicemail;
import app.voicemail.VoicemailFragment;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.gson.JsonArray;
import com.google.gson.JsonParser;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import co.oblanix.business.app.ui.calldetail.CallDetailActivity;
import co.oblanix.business.app.ui.voicemails.VoicemailActivity;

/** The recordings tab and the voicemails screen, with their players. */
@RunWith(RobolectricTestRunner.class)
public class MediaTest {
    @After
    public void settle() throws Exception {
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        // Fresh server data for each test keeps the asserted counts stable: 5 recordings, 3
        // voicemails and a badge of 2.
        StandIn.reset();
    }

    /** The file the player has read to its end or is playing, once it knows its length. */
    static String played(SimpleExoPlayer player) throws Exception {
        // The player reports an unset, negative duration until the media is prepared, so a
        // positive length means the item was loaded before its URI is read.
        StandIn.idleUntil(() -> player.getDuration() > 0, 10000);
        return player.getCurrentMediaItem().playbackProperties.uri.toString();
    }

    static boolean bold(View row) {
        Typeface face = ((TextView) row.findViewById(R.id.vm_contact_name)).getTypeface();
        // The style must equal BOLD exactly, so bold italic would not count; a null typeface
        // counts as not bold.
        return face != null && face.getStyle() == Typeface.BOLD;
    }

    /** Waits until the drawer's row shows the count ("" when none). */
    static void badge(TokyActivity main, int row, String count) throws Exception {
        StandIn.idleUntil(() -> {
            // getChildAt gives null for a row not currently laid out, and the wait treats that as
            // no match yet.
            View item = main.drawerList.getChildAt(row);
            TextView badge = item == null ? null : item.findViewById(R.id.txt_badge);
            // A hidden badge counts as "", so passing "" waits for the count to disappear.
            return badge != null && count.equals(badge.getVisibility() == View.VISIBLE ? badge.getText().toString() : "");
        }, 5000);
    }

    @Test
    public void recordingsPlayStopPageAndOpenTheCall() throws Exception {
        TokyActivity main = MainScreen.open();
        // Both position and id are VIEW_RECORDINGS; the tab is then found by its fragment tag.
        main.drawerList.performItemClick(null, TokyActivity.VIEW_RECORDINGS, TokyActivity.VIEW_RECORDINGS);
        StandIn.idleFor(200);
        RecordingsFragment recordings = (RecordingsFragment) main.getSupportFragmentManager().findFragmentByTag("recordings");
        // The loading view turning GONE marks the first page as loaded.
        StandIn.idleUntil(() -> recordings.loadingView.getVisibility() == View.GONE, 10000);

        assertEquals(5, recordings.recordings.size());
        View first = row(recordings.getView().findViewById(R.id.recording_list), 0);
        assertEquals("Priya Nair", text(first, R.id.rec_from));
        assertEquals("Ana Lopez", text(first, R.id.rec_to));
        // The length is shown after a " - " separator as mm:ss.
        assertEquals(" - 03:22", text(first, R.id.rec_segs));
        assertEquals("Acme Supplies", text(row(recordings.getView().findViewById(R.id.recording_list), 2), R.id.rec_to));

        // play, then tap again to stop
        first.findViewById(R.id.btn_play).performClick();
        assertEquals("https://api.callservice.example/v1/media/recordings/nw7-5010.wav", played(recordings.player));
        // The served media file is 1000 ms long, which the prepared player reports.
        assertEquals(1000, recordings.player.getDuration());
        assertTrue(recordings.playerView.isVisible());
        assertEquals(1, recordings.recordings.get(0).getState());
        // A second tap on the same play button stops playback: the player returns to idle and its
        // view hides.
        first.findViewById(R.id.btn_play).performClick();
        StandIn.idleFor(200);
        assertEquals(Player.STATE_IDLE, recordings.player.getPlaybackState());
        assertFalse(recordings.playerView.isVisible());

        // the next page is empty; a pull at the top loads the list again
        pull(recordings.refreshLayout, SwipyRefreshLayoutDirection.BOTTOM);
        StandIn.idleFor(500);
        assertEquals(5, recordings.recordings.size());

        // the row opens the call's detail, asked for by its id
        row(recordings.getView().findViewById(R.id.recording_list), 1).performClick();
        // The row starts the call detail for result with request code 11; Robolectric does not
        // launch it, so it is built here from that intent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(11, started.requestCode);
        CallDetailActivity detail = Robolectric.buildActivity(CallDetailActivity.class, started.intent).setup().get();
        // The detail fetches the call by the id it was given, so the wait is on its name field
        // filling in.
        StandIn.idleUntil(() -> "Website visitor".equals(text(detail.getWindow().getDecorView(), R.id.name)), 10000);

        // no recordings left: the empty screen
        HistoryScreens.clear("calls", MainScreen.EMAIL);
        // With the calls cleared on the server, a TOP pull reloads the list and the empty screen
        // appears.
        pull(recordings.refreshLayout, SwipyRefreshLayoutDirection.TOP);
        StandIn.idleUntil(() -> recordings.emptyScreen.getVisibility() == View.VISIBLE, 10000);
        assertTrue(recordings.recordings.isEmpty());
    }

    @Test
    public void voicemailsPlayListenAndMarkAllRead() throws Exception {
        TokyActivity main = MainScreen.open();
        main.drawerLayout.openDrawer(GravityCompat.START);
        StandIn.idleFor(300);
        // The drawer's voicemail row starts with 2 unread; the wait needs the drawer open so the
        // row is laid out.
        badge(main, 2, "2");
        main.drawerList.performItemClick(main.drawerList.getChildAt(2), 2, 2);
        Intent opened = shadowOf(main).getNextStartedActivity();
        // The intent the drawer started is built by hand into VoicemailActivity; its list lives in
        // the fragment tagged voicemailFragment.
        VoicemailActivity activity = Robolectric.buildActivity(VoicemailActivity.class, opened).setup().get();
        VoicemailFragment voicemails = (VoicemailFragment) activity.getSupportFragmentManager()
                .findFragmentByTag("voicemailFragment");
        StandIn.idleUntil(() -> voicemails.loadingLayout.getVisibility() == View.GONE, 10000);

        assertEquals(3, voicemails.voicemails.size());
        View unread = row(voicemails.recyclerView, 0);
        assertEquals("+1-310-555-0110", text(unread, R.id.vm_contact_name));
        // Bold marks the first row unread, while the third row is plain.
        assertTrue(bold(unread));
        assertEquals("Option 2: Billing", text(row(voicemails.recyclerView, 1), R.id.txt_menu));
        assertFalse(bold(row(voicemails.recyclerView, 2)));

        // play: heard, read here and on the server, one less in the drawer
        unread.findViewById(R.id.btn_play).performClick();
        assertEquals("https://api.phoneapp.example/v1/media/voicemails/vm-9002.wav", played(voicemails.player));
        // Playing marks the voicemail heard: it turns read locally, the drawer count drops from 2
        // to 1, and the server's flag becomes Y once the asynchronous update lands.
        StandIn.idleFor(300);
        assertTrue(voicemails.voicemails.get(0).isRead());
        badge(main, 2, "1");
        StandIn.idleUntil(() -> "Y".equals(serverVoicemail("vm-9002")), 10000);

        // the row's sheet: Listen plays it, History opens the call
        row(voicemails.recyclerView, 2).performClick();
        StandIn.idleFor(300);
        // Tapping a row opens a bottom sheet tagged VMBottomDialog, and its Listen item plays that
        // row's file.
        activity.getSupportFragmentManager().findFragmentByTag("VMBottomDialog").getView()
                .findViewById(R.id.txtListen).performClick();
        StandIn.idleUntil(() -> voicemails.player.getCurrentMediaItem().playbackProperties.uri.toString()
                .endsWith("vm-8990.wav"), 10000);
        row(voicemails.recyclerView, 1).performClick();
        StandIn.idleFor(300);
        activity.getSupportFragmentManager().findFragmentByTag("VMBottomDialog").getView()
                .findViewById(R.id.txtHistory).performClick();
        // The sheet's History item starts the call detail for result, passing the voicemail's call
        // id as the callID extra.
        ShadowActivity.IntentForResult history = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals("nw7-5003", history.intent.getStringExtra("callID"));
        // Opening the sheet and the history leaves the voicemail unread, both on the server ("N")
        // and in its bold row.
        assertEquals("N", serverVoicemail("vm-9001"));
        assertTrue(bold(row(voicemails.recyclerView, 1)));

        // mark all read: none bold, none in the drawer, none on the server
        shadowOf(activity).clickMenuItem(R.id.action_mark_as_read);
        StandIn.idleFor(300);
        assertEquals(activity.getString(R.string.voicemail_marked_as_read), ShadowToast.getTextOfLatestToast());
        assertFalse(bold(row(voicemails.recyclerView, 1)));
        badge(main, 2, "");
        StandIn.idleUntil(() -> "Y".equals(serverVoicemail("vm-9001")), 10000);

        // one sent without its read state and length: listed as unread
        voicemails.voicemails.add(Voicemail.parseVoicemail(activity, JsonParser.parseString("{\"id\": \"vm-8900\", "
                + "\"from\": \"+13105550110\", \"duration\": null, \"country\": \"US\"}").getAsJsonObject()));
        // Items added straight to the list appear only after the adapter is notified, so row 3 can
        // be bound.
        voicemails.adapter.notifyDataSetChanged();
        assertTrue(bold(row(voicemails.recyclerView, 3)));

        // none left: the empty screen
        HistoryScreens.clear("voicemails", MainScreen.EMAIL);
        pull(voicemails.swipeRefresh, SwipyRefreshLayoutDirection.TOP);
        StandIn.idleUntil(() -> voicemails.emptyLayout.getVisibility() == View.VISIBLE, 10000);
    }

    /**
     * Reads the server's voicemail list for the test agent and returns the read flag of the
     * matching id, or null if the id is absent.
     */
    static String serverVoicemail(String id) {
        try {
            JsonArray list = HistoryScreens.get("https://api.phoneapp.example/v1/voicemails/list?email="
                    + MainScreen.EMAIL).getAsJsonArray("results");
            for (int i = 0; i < list.size(); i++) {
                if (id.equals(list.get(i).getAsJsonObject().get("id").getAsString())) {
                    return list.get(i).getAsJsonObject().get("read").getAsString();
                }
            }
            return null;
        } catch (Exception e) {
            // Any failure is rethrown unchecked, so callers, including the wait lambdas, need no
            // throws clause.
            throw new IllegalStateException(e);
        }
    }
}
