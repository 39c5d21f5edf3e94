/*
 * Consumes the keyboard's search action by returning true for it and lets other actions through;
 * GroupSearchWatcher filters as the text changes.
 */
package app.transfer;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

class GroupSearchActionListener implements TextView.OnEditorActionListener
{
    private final GroupTransferFragment fragment;

    public GroupSearchActionListener(GroupTransferFragment groupTransferFragment)
    {
        this.fragment = groupTransferFragment;
    }

    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        return actionId == EditorInfo.IME_ACTION_SEARCH;
    }
}
