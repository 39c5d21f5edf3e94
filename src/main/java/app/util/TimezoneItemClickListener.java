/*
 * Passes the tapped timezone to the dialog's listener through saveTimezone2 and then closes the
 * dialog.
 */
package app.util;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;

public class TimezoneItemClickListener implements AdapterView.OnItemClickListener {
	public final TimezoneDialogFragment dialog;

	public TimezoneItemClickListener(final TimezoneDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		try {
			// Without a listener, the dialog stays open.
			if (dialog.getListener() == null) return;

			// The item is read from the adapter attached to the list, so the position matches the
			// row shown.
			dialog.getListener().saveTimezone2(dialog.getAdapter().getItem(position).toString());

			dialog.dismiss();
		} catch (Exception e) {
			Log.e(TimezoneDialogFragment.getLogTag(), e.getMessage(), e);
		}
	}
}
