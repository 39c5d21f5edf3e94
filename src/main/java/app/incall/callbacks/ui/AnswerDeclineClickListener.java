/*
 * Click handler for the decline control. It passes action code 2 and the current call session to
 * the call control handler of the given controls.
 */
package app.incall.callbacks.ui;

import android.view.View;

import co.oblanix.business.app.incall.ui.AnswerCallControls;

public class AnswerDeclineClickListener implements View.OnClickListener {
    public final AnswerCallControls controls;

    public AnswerDeclineClickListener(AnswerCallControls controls) {
        this.controls = controls;
    }

    @Override
    public void onClick(View view) {
        // If no handler is set, the click is dropped and nothing happens.
        if (AnswerCallControls.getCallControlHandler(controls) == null) return;
        AnswerCallControls.getCallControlHandler(controls).onCallAction(2, AnswerCallControls.getCallSession(controls));
    }
}
