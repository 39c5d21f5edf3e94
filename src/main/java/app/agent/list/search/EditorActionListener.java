/*
 * Consumes the keyboard's search action by returning true, so pressing search does nothing
 * further, since filtering already happens as the text changes. Any other action returns false and
 * gets the default handling.
 */
package app.agent.list.search;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class EditorActionListener implements TextView.OnEditorActionListener {

    public final SearchCallAgentFragment fragment;

    public EditorActionListener(SearchCallAgentFragment fragment) {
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
