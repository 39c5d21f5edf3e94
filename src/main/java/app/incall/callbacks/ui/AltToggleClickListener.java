/*
 * Loudspeaker toggle for InCallControls; a click is ignored when there is no call control handler
 * or the loudspeaker button is disabled.
 */
package app.incall.callbacks.ui;

import android.view.View;

import co.oblanix.business.app.incall.ui.InCallControls;

public class AltToggleClickListener implements View.OnClickListener {
    public final InCallControls controls;

    public AltToggleClickListener(InCallControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        if(InCallControls.getCallControlHandler(controls) == null || !controls.loudspeakerButton.getEnabled())
            return;
        // The action code is chosen from the speaker state before the flip. The flag is then
        // inverted and Bluetooth cleared, so this click never leaves both flagged on, and the
        // speaker view is refreshed.
        InCallControls.getCallControlHandler(controls).onCallAction(InCallControls.isSpeakerOn(controls) ? 12 : 7, InCallControls.getCallSession(controls));
        InCallControls.setSpeakerOn(controls, !InCallControls.isSpeakerOn(controls));
        InCallControls.setBluetoothOn(controls, false);
        InCallControls.updateSpeakerState(controls);
    }


}
