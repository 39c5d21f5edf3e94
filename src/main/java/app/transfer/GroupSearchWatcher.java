/*
 * Filters the group list as the search text changes by passing each new text to the adapter's
 * filter. Before groups are first loaded there is no adapter and edits are ignored;
 * ResetGroupSearchRunnable's clearing of the text filters with "" and shows every group.
 */
package app.transfer;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

import androidx.annotation.Nullable;

class GroupSearchWatcher implements TextWatcher
{

    private final GroupTransferFragment fragment;

    public GroupSearchWatcher(GroupTransferFragment groupTransferFragment)
    {
        this.fragment = groupTransferFragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(@Nullable CharSequence s, int start, int before, int count) {
        try {
            if (GroupTransferFragment.getAdapter(fragment) == null){
                return;
            }
            if (GroupTransferFragment.getAdapter(fragment).getFilter() != null){
                GroupTransferFragment.getAdapter(fragment).getFilter().filter(s);
            }
        } catch (Exception e) {
            Log.e(GroupTransferFragment.getLogTag(), e.getMessage(), e);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
