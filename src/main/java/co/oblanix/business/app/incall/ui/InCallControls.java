/*
 * Bottom bar of in-call buttons for mute, hold, transfer, hangup, loudspeaker and bluetooth.
 * initViews inflates the layout, gives each of five buttons a listener object built with this
 * view, and posts one delayed task with the same view; that code reaches back in through the
 * public fields and static accessors. The boolean fields hold toggle states, and the update
 * methods repaint a button from its flag, so a flag change needs the matching update call
 * afterwards. setCallState shows or hides the whole bar from the pjsip invite state.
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
import app.incall.callbacks.ui.MuteClickListener;
import app.incall.callbacks.ui.HoldClickListener;
import app.incall.callbacks.ui.EndCallClickListener;
import app.incall.callbacks.ui.AltToggleClickListener;
import app.incall.callbacks.ui.BluetoothClickListener;
import app.incall.callbacks.ui.ClickableResetTask;

import org.pjsip.pjsua2.pjsip_inv_state;

public class InCallControls extends RelativeLayout {

    public static final String TAG = InCallControls.class.getSimpleName();
    /**
     * Starts null and no method in this class assigns it, so getCallSession returns null unless
     * outside code sets the public field.
     */
    public SipCallSession callSession = null;
    public CallOptionButton muteButton;
    public CallOptionButton holdButton;
    public ImageButton hangupButton;
    public CallOptionButton loudspeakerButton;
    public CallOptionButton bluetoothButton;
    public CallActionListener callControlHandler;

    /**
     * Gets no click listener in this class; only its enabled state changes, through
     * hideHoldAndTransfer and showHoldAndTransfer.
     */
    public CallOptionButton transferButton;
    // State of controls
    public boolean muted = false;
    /**
     * Changing a flag does not repaint a button; the matching update method must run afterwards.
     */
    public boolean speakerOn = false;
    public boolean bluetoothOn = false;
    public boolean transferring = false;

    public InCallControls(Context context) {
        super(context);
        initViews();
    }

    public InCallControls(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public InCallControls(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    public static CallActionListener getCallControlHandler(InCallControls controls) {
        return controls.callControlHandler;
    }

    public static SipCallSession getCallSession(InCallControls controls) {
        return controls.callSession;
    }

    public static CallOptionButton getHoldButton(InCallControls controls) {
        return controls.holdButton;
    }

    public static CallOptionButton getBluetoothButton(InCallControls controls) {
        return controls.bluetoothButton;
    }

    public static ImageButton getHangupButton(InCallControls controls) {
        return controls.hangupButton;
    }

    public static boolean isMuted(InCallControls controls) {
        return controls.muted;
    }

    /**
     * Stores the flag only; call updateMuteState afterwards or the mute button keeps its old
     * colour.
     */
    public static void setMuted(InCallControls controls, boolean muted) {
        controls.muted = muted;
    }

    public static boolean isSpeakerOn(InCallControls controls) {
        return controls.speakerOn;
    }

    public static void setSpeakerOn(InCallControls controls, boolean speakerOn) {
        controls.speakerOn = speakerOn;
    }

    public static boolean isBluetoothOn(InCallControls controls) {
        return controls.bluetoothOn;
    }

    public static void setBluetoothOn(InCallControls controls, boolean bluetoothOn) {
        controls.bluetoothOn = bluetoothOn;
    }

    public static boolean isTransferring(InCallControls controls) {
        return controls.transferring;
    }

    public static void setTransferring(InCallControls controls, boolean transferring) {
        controls.transferring = transferring;
    }

    public static void updateMuteState(InCallControls controls) {
        controls.updateMuteButton();
    }

    public static void updateSpeakerState(InCallControls controls) {
        controls.updateSpeakerButton();
    }

    public static void updateBluetoothState(InCallControls controls) {
        controls.updateBluetoothButton();
    }

    /**
     * Each findViewById result is cast and used at once, so the inflated layout must hold every id
     * looked up here, or a NullPointerException is thrown while the view is built.
     */
    public final void initViews() {
        View mainView = inflate(getContext(), R.layout.incall_controls, this);

        // MUTE
        muteButton = (CallOptionButton) mainView.findViewById(R.id.btn_mute);
        // TRANSFER
        transferButton = (CallOptionButton) mainView.findViewById(R.id.btn_transfer);
        muteButton.setOnClickListener(new MuteClickListener(this));

        // HOLD
        holdButton = (CallOptionButton) mainView.findViewById(R.id.btn_hold);
        holdButton.setOnClickListener(new HoldClickListener(this));

        // HANGUP
        hangupButton = (ImageButton) mainView.findViewById(R.id.btn_hangup);
        hangupButton.setOnClickListener(new EndCallClickListener(this));
        // The hangup button starts non-clickable, so an early tap does nothing; no method in this
        // class makes it clickable again.
        hangupButton.setClickable(false);

        // LOUDSPEAKER
        loudspeakerButton = (CallOptionButton) mainView.findViewById(R.id.btn_loudspeaker);
        loudspeakerButton.setOnClickListener(new AltToggleClickListener(this));

        // BLUETOOTH
        bluetoothButton = (CallOptionButton) mainView.findViewById(R.id.btn_bluetooth);
        bluetoothButton.setOnClickListener(new BluetoothClickListener(this));

        // new Handler() binds to the Looper of the constructing thread, normally the UI thread,
        // and throws if that thread has none; the task runs once, 2000 ms later.
        new Handler().postDelayed(new ClickableResetTask(this), 2000);
    }

    public final void updateSpeakerButton() {
        if (speakerOn) {
            loudspeakerButton.activateBlue();
        } else {
            loudspeakerButton.resetToWhite();
        }

    }

    public final void updateMuteButton() {
        if (muted) {
            muteButton.activateBlue();
        } else {
            muteButton.resetToWhite();
        }
    }

    public final void updateBluetoothButton() {

        Log.d(TAG, "checkIfOnBluetooth = " + bluetoothOn);
        if (bluetoothOn) {
            bluetoothButton.activateBlue();
        } else {
            bluetoothButton.resetToWhite();
        }
    }

    /**
     * The Boolean is unboxed into speakerOn, so passing null throws a NullPointerException;
     * otherwise the button is repainted at once.
     */
    public void setSpeaker(Boolean mode) {
        Log.d(TAG, "setSpeaker INCONTROLS = " + mode);
        this.speakerOn = mode;
        updateSpeakerButton();
    }

    /**
     * Same flow and the same null rule as setSpeaker, for the bluetooth flag and button.
     */
    public void setBluetooth(Boolean mode) {
        Log.d(TAG, "setBluetooth INCONTROLS = " + mode);
        this.bluetoothOn = mode;
        updateBluetoothButton();
    }


    public void setCallControlHandler(CallActionListener callControlHandler) {
        this.callControlHandler = callControlHandler;
    }

    public void setCallState(pjsip_inv_state state) {
        setCallState(state, false);
    }


    public void setCallState(pjsip_inv_state state, boolean incomingTransferCall) {
        // A null state hides the bar in both modes.
        if (state == null) {
            Log.d(TAG, "calInfo is NULL");
            setVisibility(GONE);
        } else {
            Log.d(TAG, "Mode is : " + state + "isTransfer = " + incomingTransferCall);
            // For an incoming transfer call the visibility is left as it was, whatever the state.
            if (incomingTransferCall == true) {

            } else {

                // States before answer and the ended state hide the bar; any other state, such as
                // CONFIRMED, shows it. Example: CALLING hides it, and a later CONFIRMED shows it.
                if (state.equals(pjsip_inv_state.PJSIP_INV_STATE_CONNECTING) ||
                        state.equals(pjsip_inv_state.PJSIP_INV_STATE_NULL) ||
                        state.equals(pjsip_inv_state.PJSIP_INV_STATE_INCOMING) ||
                        state.equals(pjsip_inv_state.PJSIP_INV_STATE_CALLING) ||
                        state.equals(pjsip_inv_state.PJSIP_INV_STATE_EARLY) ||
                        state.equals(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED)
                        ) {
                    // NOT CONNECTED
                    setVisibility(GONE);
                } else {
                    setVisibility(VISIBLE);
                }
            }
        }
    }

    /**
     * Leaves bluetoothOn unchanged, so a later updateBluetoothButton with bluetoothOn true paints
     * the button blue again.
     */
    public void hideBluetoothButton() {
        Log.d(TAG, "HIDE BTN  BLUETOOTH");
        bluetoothButton.disable();
        bluetoothButton.resetToWhite();
    }

    /**
     * Paints blue whatever bluetoothOn holds, so colour and flag can disagree until the next
     * update call.
     */
    public void showBluetoothButton() {
        Log.d(TAG, "SHOW BTN  BLUETOOTH");
        bluetoothButton.enable();
        bluetoothButton.activateBlue();

    }

    /**
     * Disables hold only; transfer keeps its state, unlike hideHoldAndTransfer.
     */
    public void hideHoldButton() {
        holdButton.disable();
    }

    public void hideHoldAndTransfer() {
        holdButton.disable();
        transferButton.disable();
    }

    public void showHoldAndTransfer() {
        holdButton.enable();
        transferButton.enable();
    }

}
