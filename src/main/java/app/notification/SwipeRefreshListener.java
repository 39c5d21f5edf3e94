package app.notification;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import e.j.a.a.a.r;

/**
 * Only a pull from the top reloads. A bottom pull just stops the indicator so it does not keep
 * spinning.
 */
public class SwipeRefreshListener implements SwipyRefreshLayout.a_2 {
    public final NotificationFragment fragment;

    public SwipeRefreshListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(r position) {
        if (position == r.TOP) {
            fragment.loadNotifications(true);
        } else {
            NotificationFragment.getSwipeRefresh(fragment).setRefreshing(false);
        }
    }
}
