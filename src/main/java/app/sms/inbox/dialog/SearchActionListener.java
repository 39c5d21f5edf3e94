/*
 * Editor action listener for the search box. It consumes the keyboard search action and lets every
 * other action fall through to default handling.
 */
package app.sms.inbox.dialog;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class SearchActionListener implements TextView.OnEditorActionListener {

    private final SelectDidDialog dialog;

    public SearchActionListener (SelectDidDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        return i == EditorInfo.IME_ACTION_SEARCH;
    }
}
