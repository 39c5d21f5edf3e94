/*
 * Handles confirmation of a typed number. It reads the custom number field of the
 * ContactTransferFragment held by the TransferConfirmClickListener, logs it, and passes the same
 * text to ContactTransferFragment.addContactFromNumber. The field is read twice, so both uses see
 * the text as it stands at click time.
 */
package app.transfer;

import android.content.DialogInterface;
import android.util.Log;

public class ContactConfirmListener implements DialogInterface.OnClickListener {

    public final TransferConfirmClickListener holder;

    public ContactConfirmListener(TransferConfirmClickListener holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i(ContactTransferFragment.getLogTag(), "onClick: Transfer to contact confirm -> " + ContactTransferFragment.getCustomNumberEdit(holder.fragment).getText().toString());
        ContactTransferFragment.addContactFromNumber(holder.fragment, ContactTransferFragment.getCustomNumberEdit(holder.fragment).getText().toString());
    }
}
