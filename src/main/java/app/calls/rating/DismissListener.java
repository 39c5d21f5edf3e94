/*
 * Fires when the dialog is cancelled by a back press or a touch outside, and forwards that to the
 * listener's onCancelled when one is set.
 */
package app.calls.rating;

import android.content.DialogInterface;

public class DismissListener implements DialogInterface.OnCancelListener {
    public final RateCallDialog dialog;

    public DismissListener(RateCallDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(DialogInterface dialog1) {
        if (RateCallDialog.listenerOf(dialog) != null) {
            RateCallDialog.listenerOf(dialog).onCancelled();
        }
    }
}
