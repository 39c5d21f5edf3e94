/*
 * Click handler that opens the transfer dialog for the current SIP header, tagged "dialog", unless
 * the activity's transfer button is disabled. Errors are logged, and their message is shown as a
 * long toast.
 */
package app.incall;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.transfer.TransferDialogFragment;
import co.oblanix.business.app.incall.InCallActivity;

public class ShowDialogClickListener implements View.OnClickListener {
    public final InCallActivity activity;

    public ShowDialogClickListener(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        try {
            if (!InCallActivity.getTransferButton(activity).getEnabled())
                return;
            TransferDialogFragment transferDialog = new TransferDialogFragment();
            transferDialog.call = InCallActivity.getSipHeader(activity);
            // The dialog's warm flag is true exactly when the current call is incoming.
            transferDialog.warm = InCallActivity.isIncomingCall(activity);
            transferDialog.setStyle(0, android.R.style.Theme_Holo_Light_Dialog);
            transferDialog.show(activity.getSupportFragmentManager(), "dialog");
        } catch (Exception e) {
            Log.e(InCallActivity.getTag(activity), e.getMessage(), e);
            Toast.makeText(activity, e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
