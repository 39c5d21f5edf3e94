package app.calllog.ui;

import androidx.fragment.app.FragmentActivity;

/**
 * Hops from the worker thread back to the UI thread. The activity is read when the rate button is
 * tapped: the dialog is dismissed right after, and has none by the time the rating dialog opens.
 */
public class RateDialogPoster implements Runnable {

    public final RateClickListener host;
    public final FragmentActivity activity;

    public RateDialogPoster(RateClickListener host) {
        this.host = host;
        this.activity = host.fragment.getActivity();
    }

    @Override
    public void run() {
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new LogRateRunnable(RateDialogPoster.this));
    }

}
