/*
 * Hangup click handler that sends action 8 with the current call session to the call control
 * handler; unlike the toggles, it checks no button state and keeps no flag.
 */
package app.incall.callbacks.ui;

import android.view.View;

import co.oblanix.business.app.incall.ui.InCallControls;

public class EndCallClickListener implements View.OnClickListener {
    public final InCallControls controls;

    public EndCallClickListener(InCallControls controls) {
        this.controls = controls;
    }
    @Override
    public void onClick(View v) {
        if(InCallControls.getCallControlHandler(controls) == null)
            return;
        InCallControls.getCallControlHandler(controls).onCallAction(8, InCallControls.getCallSession(controls));
    }
}
