/*
 * Receives the save result from SaveContactTask as a message code: a negative value means failure,
 * and anything else means success. On failure it shows an error in the progress dialog, then
 * resets the dialog after three seconds. On success it closes the dialog and the form, notifies
 * both listeners and clears the cached unidentified numbers.
 */
package app.contacts.search;

import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import co.oblanix.business.app.R;

import app.contact.Contact;

public class ContactUpdateHandler extends Handler {
	public final AddContactDialogFragment form;
	
	public ContactUpdateHandler(AddContactDialogFragment form) {
		// The no-argument Handler binds to the looper of the thread that builds it, which is the
		// thread where handleMessage runs.
		super();
		this.form = form;
	}
	
	@Override
	public void handleMessage(Message inputMessage) {
		/* Got an error */
		if (inputMessage.what < 0) {
			AddContactDialogFragment.getProgressDialog(this.form).setMessage(this.form.getString(R.string.error_unexpected_error));
			// After 3000 ms, UpdatingMessageTask dismisses the dialog and puts back the "updating"
			// message for the next attempt.
			new Handler().postDelayed(new UpdatingMessageTask(ContactUpdateHandler.this), 3000);
			return;
		}

		/* The contact was saved */
		AddContactDialogFragment.getProgressDialog(this.form).dismiss();
		Toast.makeText(this.form.getActivity(), R.string.information_updated, Toast.LENGTH_SHORT).show();
		// A failure while dismissing the form is logged, and the listeners below are still
		// notified.
		try {
			this.form.dismiss();
		} catch (Exception e) {
			Log.e(AddContactDialogFragment.getLogTag(), "handleMessage: " + e.getMessage(), e);
		}

		/* To refresh the list emitting the correct event */
		if (null != AddContactDialogFragment.getListener(this.form)) {
			AddContactDialogFragment.getListener(this.form).refresh();
		}

		if (null != AddContactDialogFragment.getParentListener(this.form)) {
			// The typed name is passed as the query.
			AddContactDialogFragment.getParentListener(this.form)
					.onQueryChanged(AddContactDialogFragment.getNameInput(this.form).getText().toString());
		}

		/* This is need to re-check any phone not identified passed during this session */
		Contact.clearNotFoundNumbers();
	}
}
