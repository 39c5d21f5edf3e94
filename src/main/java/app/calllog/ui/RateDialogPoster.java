package app.calllog.ui;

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
        host.fragment.getActivity().runOnUiThread(new LogRateRunnable(RateDialogPoster.this));
    }

}
