/*
 * Deletes the form's contact on a background thread, then posts ContactUpdateResultTask with the
 * result to the UI thread.
 */
package app.contacts.search;

public class ContactUpdateWorker implements Runnable {
	public final ConfirmDeleteClickListener owner;
	
	public ContactUpdateWorker(ConfirmDeleteClickListener owner) {
		this.owner = owner;
	}
	
	@Override
	public void run() {
		// Runs off the UI thread on the thread started by ConfirmDeleteClickListener.
		final boolean result = AddContactDialogFragment.getContact(this.owner.owner.form).delete(this.owner.owner.form.getActivity());
		// Needs the form to still have an activity when the delete returns.
		this.owner.owner.form.getActivity().runOnUiThread(new ContactUpdateResultTask(this, result));
	}
}
