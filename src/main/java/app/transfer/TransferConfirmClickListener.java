package app.transfer;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import co.oblanix.business.app.R;

/**
 * The transfer button beside the typed number: asks to confirm the transfer to that number.
 * ContactConfirmListener reads the number again when "yes" is pressed.
 */
public class TransferConfirmClickListener implements View.OnClickListener {
    public final ContactTransferFragment fragment;

    public TransferConfirmClickListener(ContactTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            String number = ContactTransferFragment.getCustomNumberEdit(fragment).getText().toString();
            String msg = fragment.getString(R.string.transfer_user).replace("*name*", number);
            new AlertDialog.Builder(fragment.getContext(), R.style.AlertDialogCustom_Old)
                    .setMessage(msg)
                    .setPositiveButton(R.string.yes, new ContactConfirmListener(this))
                    .setNegativeButton(R.string.no, null)
                    .show();
        } catch (Exception e) {
            Log.e(ContactTransferFragment.getLogTag(), e.getMessage(), e);
        }
    }
}
