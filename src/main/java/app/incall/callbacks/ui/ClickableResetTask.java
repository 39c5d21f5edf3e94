/*
 * Runnable that sets the InCallControls hangup button back to clickable; it does not touch the
 * enabled state.
 */
package app.incall.callbacks.ui;

import co.oblanix.business.app.incall.ui.InCallControls;

public class ClickableResetTask implements Runnable {
    public final InCallControls controls;

    public ClickableResetTask(InCallControls controls) {
        this.controls = controls;
    }

    @Override
    public void run() {
        InCallControls.getHangupButton(controls).setClickable(true);
    }
}
