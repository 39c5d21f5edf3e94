/*
 * Control bar for an outgoing call that is still being set up. initViews gives hangup, mute and
 * loudspeaker a click listener built with this view and posts a task with the same view 2000 ms
 * later; that code reads and changes state through the public fields and static accessors. The
 * muted and speakerOn flags are plain fields that change a button only when an update method runs.
 * setCallState shows the bar while the call rings out and hides it once it is answered, ended or
 * incoming.
 */
package co.oblanix.business.app.incall.ui;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import co.oblanix.business.app.R;
import co.oblanix.business.app.sip.SipCallSession;

import app.incall.callbacks.ui.CallActionListener;
import app.incall.callbacks.ui.OriginateEndClickListener;
import app.incall.callbacks.ui.OriginateMuteClickListener;
import app.incall.callbacks.ui.OriginateAltToggleClickListener;
import app.incall.callbacks.ui.OriginateClickableResetTask;

import org.pjsip.pjsua2.pjsip_inv_state;

public class OriginateCallControls extends RelativeLayout {

    public static final String TAG = OriginateCallControls.class.getSimpleName();
    public SipCallSession callSession = null;
    public CallOptionButton muteButton;

    public ImageButton hangupButton;
    public CallOptionButton loudspeakerButton;
    public CallOptionButton bluetoothButton;

    public CallActionListener callControlHandler;

    // State of controls
    public boolean muted = false;
    public boolean speakerOn = false;

    public OriginateCallControls(Context context) {
        super(context);
        initViews();
    }

    public OriginateCallControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public OriginateCallControls(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public static CallActionListener getCallControlHandler(OriginateCallControls controls) {
        return controls.callControlHandler;
    }

    public static SipCallSession getCallSession(OriginateCallControls controls) {
        return controls.callSession;
    }

    public static CallOptionButton getMuteButton(OriginateCallControls controls) {
        return controls.muteButton;
    }

    public static ImageButton getHangupButton(OriginateCallControls controls) {
        return controls.hangupButton;
    }

    public static boolean isMuted(OriginateCallControls controls) {
        return controls.muted;
    }

    /**
     * Stores the flag only; no method in this class repaints the mute button from muted.
     */
    public static void setMuted(OriginateCallControls controls, boolean muted) {
        controls.muted = muted;
    }

    public static boolean isSpeakerOn(OriginateCallControls controls) {
        return controls.speakerOn;
    }

    public static void setSpeakerOn(OriginateCallControls controls, boolean speakerOn) {
        controls.speakerOn = speakerOn;
    }

    /**
     * Repaints the loudspeaker from speakerOn; call it after setSpeakerOn.
     */
    public static void updateSpeaker(OriginateCallControls controls) {
        controls.updateSpeakerButton();
    }

    public final void initViews() {
        View mainView = inflate(getContext(), R.layout.originate_call_controls, this);

        hangupButton = (ImageButton) mainView.findViewById(R.id.btn_hangup);
        hangupButton.setOnClickListener(new OriginateEndClickListener(this));

        // Clickable is a separate flag from enabled, so the setEnabled(true) in setCallState does
        // not undo this.
        hangupButton.setClickable(false);

        //MUTE
        muteButton = (CallOptionButton) mainView.findViewById(R.id.btn_mute);
        muteButton.setOnClickListener(new OriginateMuteClickListener(this));

        // LOUDSPEAKER
        loudspeakerButton = (CallOptionButton) mainView.findViewById(R.id.btn_loudspeaker);
        loudspeakerButton.setOnClickListener(new OriginateAltToggleClickListener(this));

        // BLUETOOTH
        bluetoothButton = (CallOptionButton) mainView.findViewById(R.id.btn_bluetooth);

        // The bluetooth button gets no listener; only showBluetoothButton and hideBluetoothButton
        // change it. new Handler() takes the constructing thread's Looper, and the task runs once
        // after 2000 ms.
        new Handler().postDelayed(new OriginateClickableResetTask(this), 2000);
    }


    public final void updateSpeakerButton() {
        if (speakerOn) {
            loudspeakerButton.activateBlue();
        } else {
            loudspeakerButton.resetToWhite();
        }
    }



    public void setCallControlHandler(CallActionListener callControlHandler) {
        this.callControlHandler = callControlHandler;
    }

    public void setCallState(pjsip_inv_state state) {
        // A null state hides the bar.
        if (state == null) {
            Log.d(TAG, "calInfo is NULL");
            setVisibility(GONE);
        } else {
            Log.d(TAG, "Mode is : " + state);

            // Answered, idle, ended and incoming calls hide the bar; CALLING, EARLY and CONNECTING
            // show it and enable hangup. Example: CALLING shows the bar, then CONFIRMED hides it.
            if (state.equals(pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) ||
                    state.equals(pjsip_inv_state.PJSIP_INV_STATE_NULL) ||
                    state.equals(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) ||
                    state.equals(pjsip_inv_state.PJSIP_INV_STATE_INCOMING) ) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
                hangupButton.setEnabled(true);
            }
        }

    }

    public void showBluetoothButton() {
        Log.d(TAG, "SHOW BTN  BLUETOOTH");
        bluetoothButton.enable();
        bluetoothButton.activateBlue();

    }

    /**
     * Only disables; unlike hideBluetoothButton in InCallControls it leaves the colour, so a blue
     * button stays blue while disabled.
     */
    public void hideBluetoothButton() {
        Log.d(TAG, "HIDE BTN  BLUETOOTH");
        bluetoothButton.disable();
    }






}
