/*
 * Syncs the notification screen with the freshly loaded list on the UI thread: the empty view is
 * shown only when the list has no items, the adapter redraws, and both the loading view and the
 * pull-to-refresh spinner are stopped.
 */
package app.notification;

import android.view.View;

public class RefreshUiTask implements Runnable {
    public final LoadNotificationsTask task;

    public RefreshUiTask(LoadNotificationsTask task) {
        this.task = task;
    }

    @Override
    public void run() {
        if (NotificationFragment.getNotifications(task.fragment).isEmpty()) {
            NotificationFragment.getEmptyView(task.fragment).setVisibility(View.VISIBLE);
        } else {
            NotificationFragment.getEmptyView(task.fragment).setVisibility(View.GONE);
        }
        NotificationFragment.getAdapter(task.fragment).notifyDataSetChanged();
        NotificationFragment.getLoadingView(task.fragment).setVisibility(View.GONE);
        NotificationFragment.getSwipeRefresh(task.fragment).setRefreshing(false);
    }
}
