/*
 * Consumes the keyboard's search action in the timezone search field by returning true for it; any
 * other action returns false, so the system handles it.
 */
package app.util;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {
	public final TimezoneDialogFragment dialog;

	public SearchEditorActionListener(final TimezoneDialogFragment dialog) {
		this.dialog = dialog;
	}

	@Override
	public boolean onEditorAction(final TextView v, final int actionId, final KeyEvent event) {
		return actionId == EditorInfo.IME_ACTION_SEARCH;
	}
}
