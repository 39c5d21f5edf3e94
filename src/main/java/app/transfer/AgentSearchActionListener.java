/*
 * Consumes the keyboard's search action on the agent search field and reports it as handled, while
 * any other editor action returns false and gets default handling. Filtering itself happens
 * through SearchTextWatcher as the text changes.
 */
package app.transfer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

public class AgentSearchActionListener implements TextView.OnEditorActionListener {
    public final AgentsFragment fragment;

    public AgentSearchActionListener(AgentsFragment fragment) {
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
