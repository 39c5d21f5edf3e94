/*
 * Applies a list freshly loaded from the API on the UI thread. It replaces the shared list's
 * contents, renews the adapter's filter, clears the search text, stops the progress indicators and
 * rebinds the list through loadAgentsList. Any exception is logged.
 */
package app.agent.list.search;

import android.util.Log;
import android.view.View;

import java.util.ArrayList;

public class UpdateListRunnable implements Runnable {

    public final FetchAgentsTask task;

    /**
     * Agents returned by Agent.loadFromApi; they are copied into the shared list rather than kept
     * as the list itself.
     */
    public final ArrayList list;

    public UpdateListRunnable(FetchAgentsTask task, ArrayList list) {
        this.task = task;
        this.list = list;
    }

    @Override
    public void run() {

        try {
            // Refilled in place, so an adapter over the same list sees the new agents. If the
            // shared list is null, the catch below skips every later step.
            SearchCallAgentFragment.getCachedAgents().clear();
            SearchCallAgentFragment.getCachedAgents().addAll(list);
            // The filter is renewed first, since clearing the search text below filters again.
            if (SearchCallAgentFragment.getAdapter(task.fragment) != null) {
                SearchCallAgentFragment.getAdapter(task.fragment).resetFilter();
            }
            SearchCallAgentFragment.getSearchInput(task.fragment).setText("");
            SearchCallAgentFragment.getProgressBar(task.fragment).setVisibility(View.GONE);
            SearchCallAgentFragment.getSwipeRefresh(task.fragment).setRefreshing(false);

            SearchCallAgentFragment.loadAgentsList(task.fragment);
        } catch (Exception e) {
            Log.e(SearchCallAgentFragment.getLogTag(), e.getMessage(), e);
        }
    }

}
