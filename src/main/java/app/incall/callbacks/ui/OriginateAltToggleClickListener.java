/*
 * Loudspeaker toggle for OriginateCallControls. It works like the in-call speaker toggle but
 * checks no button enabled state and leaves Bluetooth alone; only a missing call control handler
 * stops it. The code comes from the speaker state before the flip, and updateSpeaker then redraws
 * it.
 */
package app.incall.callbacks.ui;

import android.view.View;

import co.oblanix.business.app.incall.ui.OriginateCallControls;

public class OriginateAltToggleClickListener implements View.OnClickListener {
    public final OriginateCallControls controls;

    public OriginateAltToggleClickListener(OriginateCallControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View v) {
        if(OriginateCallControls.getCallControlHandler(controls) == null)
            return;
        OriginateCallControls.getCallControlHandler(controls).onCallAction(OriginateCallControls.isSpeakerOn(controls) ? 12 : 7, OriginateCallControls.getCallSession(controls));
        OriginateCallControls.setSpeakerOn(controls, !OriginateCallControls.isSpeakerOn(controls));
        OriginateCallControls.updateSpeaker(controls);
    }


}
