/*
 * Filters the number list on each text change by passing the whole current text to the adapter's
 * filter; the before and after hooks do nothing.
 */
package app.ui.did.select;

import android.text.Editable;
import android.text.TextWatcher;

public class SearchTextWatcher implements TextWatcher {

    public final DidSelectDialog dialog;

    public SearchTextWatcher(DidSelectDialog dialog) {
        this.dialog = dialog;
    }

    public void  beforeTextChanged(CharSequence s, int start, int count, int after) {

    };
    public void  afterTextChanged(Editable s) {

    };

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Before loading finishes the adapter is null and the change is not filtered; a later
        // change filters on the full current text.
        if (dialog.adapter != null) {
            dialog.adapter.getFilter().filter(s);
        }

    }
}
