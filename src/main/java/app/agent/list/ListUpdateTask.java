/*
 * Prepares the list on the UI thread before a fetch. It creates the adapter when needed and, on
 * reset, returns to page 1 with an empty list and the loading layout shown.
 */
package app.agent.list;

import android.view.View;

/*
 * List update task
 */
public class ListUpdateTask implements Runnable {
    public final CallLogFragment fragment;
    public final boolean resetList;

    public ListUpdateTask(final CallLogFragment fragment, final boolean resetList) {
        this.fragment = fragment;
        this.resetList = resetList;
    }

    @Override
    public void run() {
        // Rebuilds when either side lacks an adapter, for example when onCreateView has made a new
        // RecyclerView while the fragment kept its old adapter.
        if (CallLogFragment.getAdapter(fragment) == null
                || CallLogFragment.getRecyclerView(fragment).getAdapter() == null) {
            fragment.setupAdapter();
        }
        fragment.updateEmptyState();
        // Hides the empty layout even if updateEmptyState has just shown it, so it does not appear
        // while the fetch runs.
        CallLogFragment.getEmptyLayout(fragment).setVisibility(View.GONE);
        if (resetList) {
            CallLogFragment.setCurrentPage(fragment, 1);
            fragment.entries.clear();
            CallLogFragment.getLoadingLayout(fragment).setVisibility(View.VISIBLE);
        }
    }
}
