package co.oblanix.business.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;

import app.incall.OutgoingCallThread;
import app.oblanix.ui.SipConnectionListener;
import app.prefs.SecurePrefs;
import app.transfer.TransferDialogFragment;

import co.oblanix.business.app.incall.InCallActivity;
import co.oblanix.business.app.incall.ui.CallOptionButton;

import com.d0pam1n.siplib.SipCall;
import com.google.gson.JsonObject;
import com.pusher.client.channel.impl.ChannelImpl;
import com.pusher.client.connection.ConnectionState;
import com.pusher.client.connection.ConnectionStateChange;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The controls of an answered call, DTMF, transfer, recording pause, voicemail drop. */
@RunWith(RobolectricTestRunner.class)
public class InCallTest {
    TokyActivity main;
    /**
     * Reassigned whenever a new incoming call arrives, so every helper works on the screen of the
     * latest call.
     */
    InCallActivity call;

    @After
    public void settle() throws Exception {
        // JUnit runs this after every test, including one that failed partway.
        StandIn.settle();
    }

    @Before
    public void setUp() throws Exception {
        // Both resets come before the main screen opens, so indices passed to Calls.call count
        // only the calls made in this test, starting at 0.
        StandIn.reset();
        Calls.reset();
        main = MainScreen.open();
        call = Calls.incoming(Calls.INVITE);
    }

    void answer() throws InterruptedException {
        call.answerButtons.findViewById(R.id.btn_answer).performClick();
        // The 500 ms idle lets the answer reach the call and the screen before any control is
        // pressed.
        StandIn.idleFor(500);
    }

    boolean blue(CallOptionButton button) {
        // The on state of a toggle is read only from its label color, compared as the resolved
        // color int of the blue resource.
        return button.labelView.getCurrentTextColor() == ContextCompat.getColor(main, R.color.toky_color_blue);
    }

    void yes() throws InterruptedException {
        ((AlertDialog) ShadowAlertDialog.getLatestAlertDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StandIn.idleFor(500);
    }

    @Test
    public void muteHoldSpeakerAndBluetooth() throws Exception {
        answer();
        // Loudspeaker state is read from the system audio service, because the recorded SipCall
        // has no field for it.
        AudioManager audio = (AudioManager) main.getSystemService(Context.AUDIO_SERVICE);
        call.inCallControls.muteButton.performClick();
        call.inCallControls.holdButton.performClick();
        call.inCallControls.loudspeakerButton.performClick();
        // All three toggles are pressed before one shared idle; the second round of presses below
        // must turn each one back off.
        StandIn.idleFor(300);
        assertTrue(Calls.call(0).mute);
        assertTrue(Calls.call(0).hold);
        assertTrue(audio.isSpeakerphoneOn());
        assertTrue(blue(call.inCallControls.muteButton) && blue(call.inCallControls.holdButton)
                && blue(call.inCallControls.loudspeakerButton));

        call.inCallControls.muteButton.performClick();
        call.inCallControls.holdButton.performClick();
        call.inCallControls.loudspeakerButton.performClick();
        StandIn.idleFor(300);
        assertFalse(Calls.call(0).mute || Calls.call(0).hold || audio.isSpeakerphoneOn());
        assertFalse(blue(call.inCallControls.muteButton) || blue(call.inCallControls.holdButton)
                || blue(call.inCallControls.loudspeakerButton));

        // Bluetooth on, then the headset goes away
        call.inCallControls.bluetoothButton.performClick();
        StandIn.idleFor(300);
        assertTrue(Calls.sip().bluetoothOn);
        assertTrue(blue(call.inCallControls.bluetoothButton));
        // The Bluetooth disconnect broadcast is sent through the call activity, and the activity
        // must switch Bluetooth off and clear the button's blue color.
        call.sendBroadcast(new Intent(BluetoothDevice.ACTION_ACL_DISCONNECTED));
        StandIn.idleFor(300);
        assertFalse(Calls.sip().bluetoothOn);
        assertFalse(blue(call.inCallControls.bluetoothButton));
    }

    @Test
    public void dtmfKeypad() throws Exception {
        // while it rings the keypad does nothing
        call.dialpadButton.performClick();
        StandIn.idleFor(300);
        // A keypad press before answering opens nothing, so no fragment with the keypad's tag
        // exists yet.
        assertNull(call.getSupportFragmentManager().findFragmentByTag("dtmfDialog"));

        answer();
        call.dialpadButton.performClick();
        StandIn.idleFor(300);
        DialogFragment keypad = (DialogFragment) call.getSupportFragmentManager().findFragmentByTag("dtmfDialog");
        View pad = keypad.getDialog().findViewById(R.id.dialPad);
        // The star and pound keys are included so both the on-screen digits and the DTMF sent to
        // the call can be checked as "12*#".
        for (int key : new int[] {R.id.button1, R.id.button2, R.id.buttonstar, R.id.buttonpound}) {
            pad.findViewById(key).performClick();
        }
        StandIn.idleFor(300);
        assertEquals("12*#", Calls.text(keypad.getDialog().getWindow().getDecorView(), R.id.digitsText));
        assertEquals("12*#", Calls.call(0).dtmf.toString());
        keypad.getDialog().findViewById(R.id.btn_close).performClick();
        StandIn.idleFor(300);
        assertNull(call.getSupportFragmentManager().findFragmentByTag("dtmfDialog"));
    }

    TransferDialogFragment openTransfer() throws InterruptedException {
        call.inCallControls.transferButton.performClick();
        StandIn.idleFor(300);
        // The transfer dialog is found by the plain "dialog" tag, so this cast fails if another
        // fragment holds that tag.
        return (TransferDialogFragment) call.getSupportFragmentManager().findFragmentByTag("dialog");
    }

    /** The row of the given text in a transfer tab, once listed. */
    View row(TransferDialogFragment dialog, int tab, String name) throws InterruptedException {
        dialog.tabLayout.getTabAt(tab).select();
        StandIn.idleFor(300);
        View page = ((androidx.fragment.app.Fragment) dialog.tabs[tab]).getView();
        ListView list = page.findViewById(R.id.list);
        StandIn.idleUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() > 0, 10000);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Each row is built fresh through the adapter with no recycled view, so its text and
            // buttons come straight from the adapter's getView.
            View row = list.getAdapter().getView(i, null, list);
            if (name.equals(Calls.text(row, R.id.txt_name))) {
                return row;
            }
        }
        // Throwing here fails the test with the missing name instead of returning null.
        throw new AssertionError("no row " + name);
    }

    /** The server tells of a warm transfer's progress on the agent's realtime channel. */
    void transferEvent(ChannelImpl channel, String type, String from) throws InterruptedException {
        JsonObject event = new JsonObject();
        event.addProperty("type", type);
        // Only transfer_from varies between events; the screen compares it against the agent in
        // this call to decide whether the progress concerns this transfer.
        event.addProperty("transfer_from", from);
        event.addProperty("transfer_to", "carla__northwind.example");
        event.addProperty("is_warm", true);
        // Matches the id of the answered call.
        event.addProperty("callid", "in-call-1");
        JsonObject wire = new JsonObject();
        wire.addProperty("event", "agent-event");
        wire.addProperty("channel", "agent-ana");
        wire.addProperty("data", event.toString());
        // The event body travels as a JSON string nested inside the wire message's data field, and
        // it is fed to the channel as if the realtime connection had delivered it.
        channel.onMessage("agent-event", wire.toString());
        StandIn.idleFor(300);
    }

    @Test
    public void warmTransferToAnAgent() throws Exception {
        // The connection is reported as connected before the channel is looked up, so the agent's
        // channel is subscribed and can be cast to ChannelImpl to receive injected messages.
        new SipConnectionListener(main).onConnectionStateChange(
                new ConnectionStateChange(ConnectionState.CONNECTING, ConnectionState.CONNECTED));
        ChannelImpl channel = (ChannelImpl) main.pusher.getChannel("agent-ana");
        answer();
        TransferDialogFragment dialog = openTransfer();
        // A first transfer dialog starts on the cold option; warm has to be picked before the
        // agent is chosen.
        assertFalse(dialog.isWarmSelected());
        dialog.getView().findViewById(R.id.warm).performClick();
        row(dialog, 0, "Carla Diaz").findViewById(R.id.btn_transfer).performClick();
        assertTrue(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString().contains("Carla Diaz"));
        yes();

        // An agent transfer targets a SIP URI that carries the agent parameter.
        assertEquals("<sip:carla__northwind.example@app.pbx.example;agent=carla__northwind.example>", Calls.call(0).transferredTo);
        assertFalse(dialog.isAdded());
        // The warm choice is stored under this preference, and the final check shows the next
        // dialog reads it back.
        assertTrue(SecurePrefs.getBooleanPref(main, "last_transfer_is_warm", false));
        assertEquals(View.VISIBLE, call.callInfo.transferBox.getVisibility());
        assertEquals("Carla Diaz", call.callInfo.transferCallerName.getText().toString());
        assertEquals(main.getString(R.string.connecting), call.callInfo.transferStatusText.getText().toString());
        // Hold and transfer stay disabled while the warm transfer is pending.
        assertFalse(call.inCallControls.holdButton.getEnabled() || call.inCallControls.transferButton.getEnabled());
        // the recording goes on after the transfer request: no error, the switch stays on
        StandIn.idleUntil(() -> Thread.getAllStackTraces().keySet().stream()
                .noneMatch(t -> t instanceof OutgoingCallThread), 10000);
        StandIn.idleFor(300);
        assertNotEquals(main.getString(R.string.something_wrong), ShadowToast.getTextOfLatestToast());
        assertTrue(call.recordingToggle.isChecked());

        // progress of another agent's transfer is not ours
        transferEvent(channel, "call.transfer.update", "ben__northwind.example");
        // An event whose transfer_from names a different agent leaves the status text unchanged.
        assertEquals(main.getString(R.string.connecting), call.callInfo.transferStatusText.getText().toString());
        // Carla took it
        transferEvent(channel, "call.transfer.update", "ana__northwind.example");
        assertEquals(main.getString(R.string.connected), call.callInfo.transferStatusText.getText().toString());
        // it failed after all: the box goes, hold and transfer are back
        transferEvent(channel, "call.transfer.failure", "ana__northwind.example");
        assertEquals(View.GONE, call.callInfo.transferBox.getVisibility());
        assertTrue(call.inCallControls.holdButton.getEnabled() && call.inCallControls.transferButton.getEnabled());

        // the next transfer dialog starts on warm
        assertTrue(openTransfer().isWarmSelected());
    }

    @Test
    public void transferNowToAGroupAContactOrANumber() throws Exception {
        answer();
        TransferDialogFragment dialog = openTransfer();
        row(dialog, 1, "Support").findViewById(R.id.btn_transfer).performClick();
        yes();
        StandIn.idleUntil(call::isFinishing, 5000);
        // A transfer without the warm option ends the call at once, so no calls remain recorded.
        assertTrue(Calls.sip().calls.isEmpty());
        Calls.closed();

        call = Calls.incoming(Calls.INVITE);
        answer();
        dialog = openTransfer();
        // Index 1 because this is the second call since the reset; the reference is held so its
        // transfer target can still be read after the screen closes.
        SipCall second = Calls.call(1);
        row(dialog, 2, "Harriet Lane").findViewById(R.id.btn_transfer).performClick();
        yes();
        StandIn.idleUntil(call::isFinishing, 5000);
        // Contact and number transfers put the number in a dnis parameter instead of an agent
        // parameter.
        assertEquals("<sip:+442079460321@app.pbx.example;dnis=+442079460321>", second.transferredTo);
        Calls.closed();

        call = Calls.incoming(Calls.INVITE);
        answer();
        SipCall third = Calls.call(2);
        dialog = openTransfer();
        dialog.tabLayout.getTabAt(2).select();
        StandIn.idleFor(300);
        View contacts = ((androidx.fragment.app.Fragment) dialog.tabs[2]).getView();
        EditText number = contacts.findViewById(R.id.custom_number);
        assertEquals("+1", number.getText().toString());
        // The field is prefilled with the calling code, so appending the local part gives
        // +13125550199 in the URI below.
        number.append("3125550199");
        contacts.findViewById(R.id.flag_custom_number_transfer).performClick();
        yes();
        StandIn.idleUntil(call::isFinishing, 5000);
        assertEquals("<sip:+13125550199@app.pbx.example;dnis=+13125550199>", third.transferredTo);
    }

    @Test
    public void pauseAndResumeRecording() throws Exception {
        // The recording toggle stays disabled until the call is answered, then turns on.
        assertFalse(call.recordingToggle.isEnabled());
        answer();
        assertTrue(call.recordingToggle.isChecked());
        call.recordingToggle.performClick();
        StandIn.idleUntil(() -> {
            try {
                // A failed read counts as not yet, so polling goes on until the timeout instead of
                // ending the test.
                return Calls.server("recording_pauses").size() == 1;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        assertEquals("in-call-1", Calls.server("recording_pauses").get(0).getAsJsonObject().get("call_id").getAsString());

        call.recordingToggle.performClick();
        StandIn.idleUntil(() -> {
            try {
                // Resuming removes the pause record, bringing the count back to 0.
                return Calls.server("recording_pauses").size() == 0;
            } catch (Exception e) {
                return false;
            }
        }, 10000);
        assertTrue(call.recordingToggle.isChecked());

        // paused elsewhere meanwhile: the server refuses, the toggle goes back and says so
        Calls.get("https://api.calls.example/v1/calls/by_callid/in-call-1/recpause?agent=ana@northwind.example");
        call.recordingToggle.performClick();
        StandIn.idleUntil(() -> main.getString(R.string.something_wrong).equals(ShadowToast.getTextOfLatestToast()), 10000);
        StandIn.idleFor(300);
        // After the refusal the toggle returns to on, and only the outside pause is recorded.
        assertTrue(call.recordingToggle.isChecked());
        assertEquals(1, Calls.server("recording_pauses").size());
    }

    @Test
    public void voicemailDrop() throws Exception {
        answer();
        call.voicemailDropButton.performClick();
        StandIn.idleFor(300);
        DialogFragment drops = (DialogFragment) call.getSupportFragmentManager().findFragmentByTag("braveDexDialog");
        ListView list = drops.getView().findViewById(R.id.list);
        StandIn.idleUntil(() -> list.getAdapter().getCount() == 2, 10000);
        assertEquals("Sorry I missed you", list.getAdapter().getItem(0));
        assertEquals("Renewal reminder", list.getAdapter().getItem(1));

        shadowOf(list).performItemClick(1);
        StandIn.idleUntil(() -> !drops.isAdded(), 10000);
        assertEquals(main.getString(R.string.voicemail_dropped), ShadowToast.getTextOfLatestToast());
        JsonObject drop = Calls.server("bravedex_drops").get(0).getAsJsonObject();
        assertEquals("in-call-1", drop.get("call_id").getAsString());
        // Picking the second entry sends its id with the call id, and the dialog closes once the
        // drop succeeds.
        assertEquals("bd-2", drop.get("bravedex_id").getAsString());
    }
}
