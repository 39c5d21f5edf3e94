/*
 * Mute toggle for InCallControls: it picks the action code from the mute state before the click,
 * inverts the flag, then refreshes the mute view. Without a call control handler the click is
 * ignored, and no button enabled state is checked.
 */
package app.incall.callbacks.ui;

import android.view.View;

import co.oblanix.business.app.incall.ui.InCallControls;

public class MuteClickListener implements View.OnClickListener {
    public final InCallControls controls;

    public MuteClickListener(InCallControls controls) {
        this.controls = controls;
    }
    @Override
    public void onClick(View v) {
        if(InCallControls.getCallControlHandler(controls) == null)
            return;
        InCallControls.getCallControlHandler(controls).onCallAction(InCallControls.isMuted(controls) ? 9 : 4, InCallControls.getCallSession(controls));
        InCallControls.setMuted(controls, !InCallControls.isMuted(controls));
        InCallControls.updateMuteState(controls);
    }
}
