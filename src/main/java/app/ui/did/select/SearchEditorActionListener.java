/*
 * Handles the keyboard action key in the search box; filtering itself is driven by
 * SearchTextWatcher, not by this action.
 */
package app.ui.did.select;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class SearchEditorActionListener implements TextView.OnEditorActionListener {

    public final DidSelectDialog dialog;

    public SearchEditorActionListener(DidSelectDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
        // only the search action is consumed
        return actionId == EditorInfo.IME_ACTION_SEARCH;
    }
}
