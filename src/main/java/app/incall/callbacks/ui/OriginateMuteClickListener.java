/*
 * Mute toggle for OriginateCallControls, ignored when no call control handler is set.
 */
package app.incall.callbacks.ui;

import android.view.View;

import co.oblanix.business.app.incall.ui.OriginateCallControls;

public class OriginateMuteClickListener implements View.OnClickListener {
    public final OriginateCallControls controls;

    public OriginateMuteClickListener(OriginateCallControls controls) {
        this.controls = controls;
    }
    @Override
    public void onClick(View v) {
        if(OriginateCallControls.getCallControlHandler(controls) == null)
            return;
        // The code follows the mute state before the click. After the flag is inverted, the button
        // is painted blue when muted and white when not, instead of calling an update method as
        // the in-call mute toggle does.
        OriginateCallControls.getCallControlHandler(controls).onCallAction(OriginateCallControls.isMuted(controls) ? 9 : 4, OriginateCallControls.getCallSession(controls));
        OriginateCallControls.setMuted(controls, !OriginateCallControls.isMuted(controls));
        if (OriginateCallControls.isMuted(controls)) {
            OriginateCallControls.getMuteButton(controls).activateBlue();
        } else {
            OriginateCallControls.getMuteButton(controls).resetToWhite();
        }
    }
}
