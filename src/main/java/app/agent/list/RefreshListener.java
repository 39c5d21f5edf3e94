package app.agent.list;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import e.j.a.a.a.r;

/*
 * Refresh list listener
 */
public class RefreshListener implements SwipyRefreshLayout.a_2 {
    public final CallLogFragment fragment;

    public RefreshListener(final CallLogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(r direction) {
        if (direction == r.TOP) {
            CallLogFragment.getSwipeRefresh(fragment).setRefreshing(false);
            fragment.loadCallLogs(true);
        } else {
            fragment.loadCallLogs(false);
        }
    }
}
