/*
 * Hangup click handler for OriginateCallControls: it sends action 8 with the current call session
 * to the call control handler, or does nothing when no handler is set.
 */
package app.incall.callbacks.ui;

import android.view.View;

import co.oblanix.business.app.incall.ui.OriginateCallControls;

public class OriginateEndClickListener implements View.OnClickListener {
    public final OriginateCallControls controls;

    public OriginateEndClickListener(OriginateCallControls controls) {
        this.controls = controls;
    }
    @Override
    public void onClick(View v) {
        if(OriginateCallControls.getCallControlHandler(controls) == null)
            return;
        OriginateCallControls.getCallControlHandler(controls).onCallAction(8, OriginateCallControls.getCallSession(controls));
    }
}
