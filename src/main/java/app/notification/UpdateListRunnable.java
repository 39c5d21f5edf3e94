/*
 * Redraws the notification list after its data changes and clears the loading indicators once
 * there is something to show.
 */
package app.notification;

import android.view.View;

public class UpdateListRunnable implements Runnable {
    public final NotificationFragment fragment;

    public UpdateListRunnable(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NotificationFragment.getAdapter(fragment).notifyDataSetChanged();
        // With an empty list, the empty view, the loading view and the swipe spinner are left as
        // they are.
        if (!NotificationFragment.getNotifications(fragment).isEmpty()) {
            NotificationFragment.getEmptyView(fragment).setVisibility(View.GONE);
            NotificationFragment.getLoadingView(fragment).setVisibility(View.GONE);
            NotificationFragment.getSwipeRefresh(fragment).setRefreshing(false);
        }
    }
}
