/*
 * Shows the fragment's player view when run, on whatever thread executes it.
 */
package app.notification;

public class RefreshRunnable implements Runnable {
    public final NotificationFragment fragment;
    public RefreshRunnable(NotificationFragment fr) {
        fragment = fr;
    }

    @Override
    public void run() {
        NotificationFragment.getPlayerView(fragment).show();
    }
}
