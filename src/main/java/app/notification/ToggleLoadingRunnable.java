/*
 * Switches the notification screen to its failure state by hiding the loading view and showing the
 * retry box. ShowLoadingClickListener reverses this.
 */
package app.notification;

import android.view.View;

public class ToggleLoadingRunnable implements Runnable {
    public final NotificationFragment fragment;

    public ToggleLoadingRunnable(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        NotificationFragment.getLoadingView(fragment).setVisibility(View.GONE);
        NotificationFragment.getRetryBox(fragment).setVisibility(View.VISIBLE);
    }
}
