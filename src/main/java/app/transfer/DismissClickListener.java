/*
 * Close-button handler that dismisses the TransferDialogFragment, and with it its agent, group and
 * contact tabs.
 */
package app.transfer;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final TransferDialogFragment dialog;

    public DismissClickListener(TransferDialogFragment dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
