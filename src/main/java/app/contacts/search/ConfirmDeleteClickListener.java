/*
 * Asks for no extra input; on the positive button it shows the form's progress dialog, then
 * deletes the contact on a new background thread.
 */
package app.contacts.search;

import android.content.DialogInterface;

public class ConfirmDeleteClickListener implements DialogInterface.OnClickListener {
	public final DeleteContactClickListener owner;
	
	public ConfirmDeleteClickListener(DeleteContactClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		// The progress dialog is shown before the thread starts, so it is already up while the
		// delete runs; ContactUpdateResultTask dismisses it later.
		AddContactDialogFragment.getProgressDialog(this.owner.form).show();

		new Thread(new ContactUpdateWorker(ConfirmDeleteClickListener.this)).start();
	}
}
