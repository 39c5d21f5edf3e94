/*
 * Runs on the UI thread once a delete has finished. It closes the progress dialog, shows a toast
 * chosen by the result, passes the contact's name to the parent listener, and dismisses the form.
 */
package app.contacts.search;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class ContactUpdateResultTask implements Runnable {
	public final ContactUpdateWorker owner;

	public final boolean success;

	public ContactUpdateResultTask(ContactUpdateWorker owner, boolean success) {
		this.owner = owner;
		this.success = success;
	}

	@Override
	public void run() {
		// The owner chain runs from the worker to ConfirmDeleteClickListener to
		// DeleteContactClickListener to the form.
		AddContactDialogFragment.getProgressDialog(this.owner.owner.owner.form).dismiss();

		// The toast text depends on success: a true result shows the "updated" message, and false
		// shows the short error.
		Toast.makeText(this.owner.owner.owner.form.getActivity(), success ? R.string.information_updated : R.string.error_unexpected_error_short, Toast.LENGTH_SHORT).show();

		/* Notifies the host fragment with the contact name */
		if (null != AddContactDialogFragment.getParentListener(this.owner.owner.owner.form)) {
			AddContactDialogFragment.getParentListener(this.owner.owner.owner.form).onQueryChanged(AddContactDialogFragment.getContact(this.owner.owner.owner.form).getName());
		}

		/* Close the dialog */
		this.owner.owner.owner.form.dismiss();
	}
}
