/*
 * Click handler for a contact row's transfer button. It builds a confirmation question by
 * replacing the "*name*" placeholder in the transfer_user string with the contact's name and shows
 * it in an AlertDialog. Yes runs ConfirmTransferListener, which reaches the contact and adapter
 * through this object; No has no listener, so the dialog just closes. Exceptions, such as a
 * context that cannot show a dialog, are logged under the adapter's tag.
 */
package app.transfer;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import app.contact.Contact;

import co.oblanix.business.app.R;

public class ContactTransferClickListener implements View.OnClickListener {
    public final Contact contact;
    public final ContactListAdapter adapter;

    public ContactTransferClickListener(ContactListAdapter contactListAdapter, Contact contact) {
        this.adapter = contactListAdapter;
        this.contact = contact;
    }

    @Override
    public void onClick(View v) {
        try{
            Log.i(ContactListAdapter.getTag(adapter), "onClick: transfer to contact = " + contact.getPhone() + " --> " + contact.getName());
            String msg = adapter.getContext().getString(R.string.transfer_user).replace("*name*", contact.getName());
            Log.d(ContactListAdapter.getTag(adapter), "AlertDIalog!! -->");
            new AlertDialog.Builder(adapter.getContext(), R.style.AlertDialogCustom_Old)
                    .setMessage(msg)
                    .setPositiveButton(R.string.yes, new ConfirmTransferListener(this))
                    .setNegativeButton(R.string.no, null)
                    .show();
        }catch (Exception e){
            Log.e(ContactListAdapter.getTag(adapter), e.getMessage(), e);
        }
    }
}
