/*
 * Starts a reload: it posts ShowListRunnable to the UI thread to show the loading view, then calls
 * loadNotifications(true) on the current thread.
 */
package app.notification;

public class ReloadRunnable implements Runnable {
    public final NotificationFragment fragment;

    public ReloadRunnable(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.getActivity().runOnUiThread(new ShowListRunnable(this));
        fragment.loadNotifications(true);
    }
}
