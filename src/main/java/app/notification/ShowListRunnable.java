/*
 * Makes the fragment's loading view visible, reaching the fragment through the ReloadRunnable that
 * created it.
 */
package app.notification;

import android.view.View;

public class ShowListRunnable implements Runnable {
    public final ReloadRunnable host;

    public ShowListRunnable(ReloadRunnable host) {
        this.host = host;
    }

    @Override
    public void run() {
        NotificationFragment.getLoadingView(host.fragment).setVisibility(View.VISIBLE);
    }
}
