/*
 * Click listener that closes the timezone dialog it was built with, used for that dialog's close
 * button.
 */
package app.util;

import android.view.View;

public class DismissClickListener implements View.OnClickListener {
	public final TimezoneDialogFragment dialog;

	public DismissClickListener(final TimezoneDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(final View v) {
		dialog.dismiss();
	}
}
