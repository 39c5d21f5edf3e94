/*
 * Retry button handler: it shows the loading view, hides the retry box and calls
 * loadNotifications(true). This undoes what ToggleLoadingRunnable shows after a failure.
 */
package app.notification;

import android.view.View;

public class ShowLoadingClickListener implements View.OnClickListener {
    public final NotificationFragment fragment;

    public ShowLoadingClickListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        NotificationFragment.getLoadingView(fragment).setVisibility(View.VISIBLE);
        NotificationFragment.getRetryBox(fragment).setVisibility(View.GONE);
        fragment.loadNotifications(true);
    }
}
