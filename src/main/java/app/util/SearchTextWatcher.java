/*
 * Filters the timezone list each time the search text changes.
 */
package app.util;

import android.text.Editable;
import android.text.TextWatcher;

public class SearchTextWatcher implements TextWatcher {
	public final TimezoneDialogFragment dialog;

	public SearchTextWatcher(final TimezoneDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {
	}

	@Override
	public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
		// The adapter stays null until LoadTimezonesRunnable sets it, so changes made before then
		// are skipped here.
		if (dialog.getAdapter() != null) {
			dialog.getAdapter().getFilter().filter(s);
		}
	}

	@Override
	public void afterTextChanged(final Editable s) {
	}
}
