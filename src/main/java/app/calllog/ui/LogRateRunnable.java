/*
 * Runs on the UI thread after RateDialogPoster hops there. It records the open report action with
 * the call id and shows a rating dialog for that call. The dialog is shown on the activity
 * captured when the rate button was tapped.
 */
package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.TAG;
import static app.calllog.ui.CallLogDetailDialog.getCallItem;
import static app.calllog.ui.CallLogDetailDialog.getEventTracker;

import android.util.Log;

import app.calls.rating.RateCallDialog;

public class LogRateRunnable implements Runnable {

    public final RateDialogPoster poster;

    public LogRateRunnable(RateDialogPoster poster) {
        this.poster = poster;
    }

    @Override
    public void run() {
        try {
            getEventTracker(poster.host.fragment).sendAction(
                    "action_open_report",
                    getCallItem(poster.host.fragment).getCallId());
            RateCallDialog.newInstance(
                    getCallItem(poster.host.fragment).getCallId())
                    .show(poster.activity.getSupportFragmentManager(), "rateCallDialog");

        } catch (Exception ex) {
            // Failures, such as a closed screen, are only logged.
            Log.e(TAG, ex.getMessage(), ex);
        }
    }
}
