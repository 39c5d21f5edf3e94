/*
 * Maps swipe direction to load mode: a pull from the top restarts from page 1, and any other
 * direction loads the next page.
 */
package app.agent.list;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

/*
 * Refresh list listener
 */
public class RefreshListener implements SwipyRefreshLayout.OnRefreshListener {
    public final CallLogFragment fragment;

    public RefreshListener(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // For a reset the swipe spinner stops at once because ListUpdateTask shows the loading
            // layout instead. A bottom pull keeps its spinner until LogsLoadedTask clears it.
            CallLogFragment.getSwipeRefresh(fragment).setRefreshing(false);
            fragment.loadCallLogs(true);
        } else {
            fragment.loadCallLogs(false);
        }
    }
}
