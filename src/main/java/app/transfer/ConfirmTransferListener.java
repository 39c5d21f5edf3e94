/*
 * Handles the yes button of the contact confirmation dialog built by ContactTransferClickListener.
 * It logs the chosen contact's name and number, then passes the contact to the adapter's
 * OnContactSelectedListener; with no listener set, the choice is dropped.
 */
package app.transfer;

import android.content.DialogInterface;
import android.util.Log;

public class ConfirmTransferListener implements DialogInterface.OnClickListener {
    public final ContactTransferClickListener contactHolder;

    public ConfirmTransferListener(ContactTransferClickListener contactHolder) {
        this.contactHolder = contactHolder;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Log.i(ContactListAdapter.getTag(contactHolder.adapter), "onClick: Transfer to contact confirm -> " + contactHolder.contact.getName() + " number -> " + contactHolder.contact.getPhone());
        if (ContactListAdapter.getListener(contactHolder.adapter) != null) {
            ContactListAdapter.getListener(contactHolder.adapter).onContactSelected(contactHolder.contact);
        }
    }
}
