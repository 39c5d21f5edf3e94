/*
 * Handles the close button: tells the dialog's listener, if one is set, that rating was cancelled,
 * then dismisses. Dismissing does not fire the cancel listener, so onCancelled is called once.
 */
package app.calls.rating;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final RateCallDialog dialog;

    public CloseClickListener(RateCallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (RateCallDialog.listenerOf(dialog) != null) {
            RateCallDialog.listenerOf(dialog).onCancelled();
        }
        dialog.dismiss();
    }
}
