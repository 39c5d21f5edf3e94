/*
 * Runnable that sets the OriginateCallControls hangup button back to clickable, the counterpart of
 * ClickableResetTask for the in-call controls.
 */
package app.incall.callbacks.ui;

import co.oblanix.business.app.incall.ui.OriginateCallControls;

public class OriginateClickableResetTask implements Runnable {
    public final OriginateCallControls controls;

    public OriginateClickableResetTask(OriginateCallControls controls) {
        this.controls = controls;
    }

    @Override
    public void run() {
        OriginateCallControls.getHangupButton(controls).setClickable(true);
    }
}
