/*
 * Loads notifications on a background thread and applies them on the main thread: the fetch runs
 * here, then a posted runnable replaces the fragment's list and, while an activity is attached,
 * runs RefreshUiTask. Fetch failures are only logged.
 */
package app.notification;

import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.ArrayList;

public class LoadNotificationsTask implements Runnable {
    public final NotificationFragment fragment;

    public LoadNotificationsTask(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            final ArrayList<NotificationItem> notifications = NotificationItem.fetchFromApi(fragment.getActivity());
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // The list is cleared and refilled in place, so the same object handed to the
                    // adapter in setupRecyclerView sees the new items.
                    NotificationFragment.getNotifications(fragment).clear();
                    NotificationFragment.getNotifications(fragment).addAll(notifications);
                    Log.d(NotificationFragment.TAG, "notifications size = " + NotificationFragment.getNotifications(fragment).size());
                    if (fragment.getActivity() == null) {
                        return;
                    }
                    new RefreshUiTask(LoadNotificationsTask.this).run();
                }
            });
        } catch (Exception e) {
            Log.e(NotificationFragment.TAG, e.getMessage(), e);
        }
    }
}
