/*
 * Hold button handler for InCallControls; the transferring flag serves as its on/off state.
 */
package app.incall.callbacks.ui;

import android.util.Log;
import android.view.View;

import co.oblanix.business.app.incall.ui.InCallControls;

public class HoldClickListener implements View.OnClickListener {
    public final InCallControls controls;

    public HoldClickListener(InCallControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        Log.d(InCallControls.TAG, "onclick btnHold");
        if (InCallControls.getCallControlHandler(controls) == null || !InCallControls.getHoldButton(controls).getEnabled())
            return;
        // The code is chosen from the flag before it is flipped, and the button colour then
        // follows the new value: blue while set, white when cleared. A missing handler or a
        // disabled hold button ends the click before any change.
        InCallControls.getCallControlHandler(controls).onCallAction(InCallControls.isTransferring(controls) ? 11 : 5, InCallControls.getCallSession(controls));
        InCallControls.setTransferring(controls, !InCallControls.isTransferring(controls));
        Log.d(InCallControls.TAG, "onclick isHeld = " + InCallControls.isTransferring(controls));
        if (InCallControls.isTransferring(controls)) {
            InCallControls.getHoldButton(controls).activateBlue();
        } else {
            InCallControls.getHoldButton(controls).resetToWhite();
        }
    }
}
