/*
 * Swipe handler for the notification list that reloads notifications only on a pull from the top.
 */
package app.notification;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public class SwipeRefreshListener implements SwipyRefreshLayout.OnRefreshListener {
    public final NotificationFragment fragment;

    public SwipeRefreshListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection position) {
        if (position == SwipyRefreshLayoutDirection.TOP) {
            fragment.loadNotifications(true);
        } else {
            // A pull from the bottom has nothing to load, so the spinner is stopped at once
            // instead of waiting for a load that never starts.
            NotificationFragment.getSwipeRefresh(fragment).setRefreshing(false);
        }
    }
}
