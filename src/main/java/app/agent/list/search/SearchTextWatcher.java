/*
 * Filters the agent list as the search text changes. Each change passes the whole current text to
 * the adapter's Filter, which filters asynchronously and publishes the results to the adapter. The
 * before and after callbacks do nothing.
 */
package app.agent.list.search;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;

public class SearchTextWatcher implements TextWatcher {

    public final SearchCallAgentFragment fragment;

    public SearchTextWatcher(SearchCallAgentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        try {
            // Text can change before loadAgentsList has built the adapter, or after onDestroyView
            // has cleared it; nothing is filtered in either case.
            if (SearchCallAgentFragment.getAdapter(fragment) == null) {
                return;
            }
            if (SearchCallAgentFragment.getAdapter(fragment).getFilter() != null) {
                SearchCallAgentFragment.getAdapter(fragment).getFilter().filter(s);
            }
        } catch (Exception e) {
            Log.e(SearchCallAgentFragment.getLogTag(), e.getMessage(), e);
        }
    }

    @Override
    public void afterTextChanged(Editable s) { }

}
