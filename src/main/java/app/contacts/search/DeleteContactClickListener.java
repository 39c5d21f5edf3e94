/*
 * Asks the user to confirm before a delete; the yes button hands off to
 * ConfirmDeleteClickListener, and no just closes the alert.
 */
package app.contacts.search;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import co.oblanix.business.app.R;

public class DeleteContactClickListener implements View.OnClickListener {
	public final AddContactDialogFragment form;

	public DeleteContactClickListener(AddContactDialogFragment form) { this.form = form; }

	@Override
	public void onClick(View v) {
		try {
			final String dialogMessage = this.form.getActivity().getString(R.string.delete_entry);

			new AlertDialog.Builder(this.form.getActivity(), R.style.AlertDialogCustom)
					.setMessage(dialogMessage)
					.setPositiveButton(R.string.yes, new ConfirmDeleteClickListener(DeleteContactClickListener.this))
					.setNegativeButton(R.string.no, null)
					.show();
		} catch (Exception e) {
			// A failure while building or showing the alert is logged, and no delete starts.
			Log.e(AddContactDialogFragment.getLogTag(), e.getMessage(), e);
		}
	}
}
