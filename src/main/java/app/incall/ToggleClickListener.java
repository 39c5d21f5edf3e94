/*
 * Click handler that shows the activity's dialog for the current call ID, ignoring clicks while
 * the activity's dialpad button is disabled.
 */
package app.incall;

import android.view.View;

import co.oblanix.business.app.incall.InCallActivity;

public class ToggleClickListener implements View.OnClickListener {
    public final InCallActivity activity;

    public ToggleClickListener(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (!InCallActivity.getDialpadButton(activity).getEnabled())
            return;
        InCallActivity.showDialogFor(activity, InCallActivity.getCallId(activity));
    }
}
