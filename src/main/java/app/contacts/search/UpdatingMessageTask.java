/*
 * Runs after a save error to dismiss the progress dialog and restore its "updating information"
 * message, so the next show does not display the old error.
 */
package app.contacts.search;

import co.oblanix.business.app.R;

public class UpdatingMessageTask implements Runnable {
	public final ContactUpdateHandler owner;
	
	public UpdatingMessageTask(ContactUpdateHandler owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		AddContactDialogFragment.getProgressDialog(this.owner.form).dismiss();
		AddContactDialogFragment.getProgressDialog(this.owner.form).setMessage(this.owner.form.getString(R.string.updating_information));
	}
}
