/*
 * Records a dismiss action with the form's log tag, then closes the form.
 */
package app.contacts.search;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
	public final AddContactDialogFragment form;
	
	public DismissClickListener(AddContactDialogFragment form) { this.form = form; }
	
	@Override
	public void onClick(View v) {
		AddContactDialogFragment.getTracker(this.form).setAction("action_dismiss", AddContactDialogFragment.getLogTag());
		this.form.dismiss();
	}
}
