/*
 * Bluetooth toggle for InCallControls; a click is ignored when there is no call control handler or
 * the Bluetooth button is disabled.
 */
package app.incall.callbacks.ui;

import android.util.Log;
import android.view.View;

import co.oblanix.business.app.incall.ui.InCallControls;

public class BluetoothClickListener implements View.OnClickListener {
    public final InCallControls controls;

    public BluetoothClickListener(InCallControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        if(InCallControls.getCallControlHandler(controls) == null || !InCallControls.getBluetoothButton(controls).getEnabled())
            return;
        Log.d(InCallControls.TAG, "Click isBluetooth = "+InCallControls.isBluetoothOn(controls));
        // As with the speaker toggle, the action code follows the state before the flip. The
        // speaker flag is then cleared, so Bluetooth and speaker are not both flagged on after
        // this click, and the Bluetooth view is refreshed.
        InCallControls.getCallControlHandler(controls).onCallAction(InCallControls.isBluetoothOn(controls) ? 15 : 14, InCallControls.getCallSession(controls));
        InCallControls.setBluetoothOn(controls, !InCallControls.isBluetoothOn(controls));
        InCallControls.setSpeakerOn(controls, false);
        InCallControls.updateBluetoothState(controls);
    }
}
