/*
 * Filters the agent list as the search text changes. It passes the whole current text to the
 * adapter's filter, which runs in the background and then refills the list. Edits made before an
 * adapter exists are ignored, and exceptions are logged.
 */
package app.transfer;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

public class SearchTextWatcher implements TextWatcher {
    public final AgentsFragment fragment;

    public SearchTextWatcher(AgentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        try {
            if (fragment.getAdapter(fragment) == null) { return; }
            if (fragment.getAdapter(fragment).getFilter() != null) {
                fragment.getAdapter(fragment).getFilter().filter(s);
            }
        } catch (Exception e) {
            Log.e(AgentsFragment.getLogTag(), e.getMessage(), e);
        }
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

}
