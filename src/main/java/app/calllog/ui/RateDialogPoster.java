package app.calllog.ui;

import android.app.Activity;

/**
 * Hops from the worker thread back to the UI thread.
 */
public class RateDialogPoster implements Runnable {

    public final RateClickListener host;

    public RateDialogPoster(RateClickListener host) {
        this.host = host;
    }

    @Override
    public void run() {
        Activity activity = host.fragment.getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new LogRateRunnable(RateDialogPoster.this));
    }

}
