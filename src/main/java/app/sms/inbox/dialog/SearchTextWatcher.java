/*
 * Feeds each change in the dialog's search text into the number adapter's filter. The before and
 * after callbacks do nothing.
 */
package app.sms.inbox.dialog;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

public class SearchTextWatcher implements TextWatcher {

    private final SelectDidDialog dialog;

    public SearchTextWatcher (SelectDidDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        Log.d(SelectDidDialog.getLogTag(), "onTextChanged = " + charSequence.toString());

        // Until the background load has set the adapter, typed text is logged but not filtered.
        if (dialog.getAdapter() != null)
            dialog.getAdapter().getFilter().filter(charSequence);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

    }
}
