/*
 * Marks the keyboard's search action on the contacts search field as handled, while every other
 * action returns false for default handling. Results come from ContactsTextWatcher as the text
 * changes, not from this action.
 */
package app.transfer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class ContactsEditorActionListener implements TextView.OnEditorActionListener {

    public final ContactTransferFragment fragment;

    public ContactsEditorActionListener(ContactTransferFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            return true;
        }
        return false;
    }
}
