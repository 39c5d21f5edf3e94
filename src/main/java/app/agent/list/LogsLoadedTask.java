/*
 * Finishes a load on the UI thread. It moves currentPage on by one, updates the empty state, stops
 * the loading and swipe spinners, then marks live calls. Example: once page 1 is merged, the next
 * bottom pull fetches page 2.
 */
package app.agent.list;

import android.view.View;

/*
 * Call logs loaded task
 */
public class LogsLoadedTask implements Runnable {
    public final LogFetchTask task;

    public LogsLoadedTask(final LogFetchTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        CallLogFragment.setCurrentPage(task.fragment, CallLogFragment.getCurrentPage(task.fragment) + 1);
        task.fragment.updateEmptyState();
        CallLogFragment.getLoadingLayout(task.fragment).setVisibility(View.GONE);
        CallLogFragment.getSwipeRefresh(task.fragment).setRefreshing(false);
        task.fragment.loadLiveCalls();
    }
}
