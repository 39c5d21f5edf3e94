/*
 * Handles a tap on the add/edit contact control in the call detail dialog. It first checks that
 * the dialog is still attached and that the call's contact may be edited. It then records an
 * analytics action with the caller number and opens a contact form, either for the existing
 * contact or for the bare number. Any exception is logged and, if the dialog is still attached,
 * shown to the user as a long toast.
 */
package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.TAG;
import static app.calllog.ui.CallLogDetailDialog.getCallItem;
import static app.calllog.ui.CallLogDetailDialog.getEventTracker;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.contact.Contact;
import app.contacts.search.AddContactDialogFragment;

public class AddContactClickListener implements View.OnClickListener {

    public final CallLogDetailDialog fragment;

    public AddContactClickListener(CallLogDetailDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            if (!fragment.isAdded()) {
                Log.e(TAG, "Activity detached. Giving up");
                return;
            }
            // Non-editable entries end the tap here, before any event is recorded.
            if (!getCallItem(fragment).details.isContactEditable()) {
                return;
            }
            final Contact contact = getCallItem(fragment).getExtras();
            final String didString = getCallItem(fragment).details.getCaller().getNumber();
            getEventTracker(fragment).sendAction("action_addedit_contact", didString);
            // A missing contact, or a contact without a phone, falls back to a form prefilled with
            // the caller number; only a contact that has a phone is edited in place.
            AddContactDialogFragment form = contact == null ? AddContactDialogFragment.newInstanceForNumber(didString, fragment)
                    : contact.getPhone() == null ? AddContactDialogFragment.newInstanceForNumber(didString, fragment) :
                    AddContactDialogFragment.newInstanceForContact(contact, fragment);
            form.show(fragment.getActivity().getSupportFragmentManager(), "add/edit number");

        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            // The toast needs the activity, so a detached dialog gets only the log line.
            if (!fragment.isAdded()) {
                return;
            }
            Toast.makeText(fragment.getActivity(), e.getMessage(), Toast.LENGTH_LONG).show();
        }
    }
}
