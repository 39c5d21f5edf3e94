/*
 * Builds a contact from the form's fields and saves it, then sends 1 for success or -1 for failure
 * to the form's handler, which shows the result.
 */
package app.contacts.search;

import android.util.Log;

import app.contact.Contact;

import co.oblanix.business.app.R;

public class SaveContactTask implements Runnable {
	public final AddContactDialogFragment form;
	
	public SaveContactTask(AddContactDialogFragment form) {
		this.form = form;
	}
	
	@Override
	public void run() {
		try {
			/* Creating the contact object */
			Contact contact = new Contact();
			// Dashes and spaces are removed, so "555-123 4567" becomes "5551234567".
			String phone = this.form.phoneInput.getText().toString()
					.replaceAll("-", "").replaceAll(" ", "");
			contact.setName(AddContactDialogFragment.getNameInput(this.form).getText().toString());
			contact.setEmail(AddContactDialogFragment.getEmailInput(this.form).getText().toString());
			// If resolvedNumber is null, this access throws and the catch below sends -1.
			contact.setCountryCode(this.form.resolvedNumber.regionCode);
			
			/* Notifies the handler when the save failed */
			if (!contact.save(this.form.getActivity(), phone)) {
				AddContactDialogFragment.getHandler(this.form).sendEmptyMessage(-1);
				return;
			}

			AddContactDialogFragment.getTracker(this.form).setAction("action_save_contact", phone);

			/* Notifies the handler that the contact was saved */
			AddContactDialogFragment.getHandler(this.form).sendEmptyMessage(1);
		} catch (Exception e) {
			// Falls back to a string resource as the log message when the exception has no
			// message.
			Log.e(AddContactDialogFragment.getLogTag(), e.getMessage() != null ? e.getMessage() : this.form.getString(R.string.error_unexpected_error), e);
			AddContactDialogFragment.getHandler(this.form).sendEmptyMessage(-1);
		}
	}
}
