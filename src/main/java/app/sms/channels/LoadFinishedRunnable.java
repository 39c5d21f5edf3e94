package app.sms.channels;

import android.util.Log;

/**
 * Finishes a page load: with `replace` set it rebuilds the adapter over the replaced list, otherwise
 * it refreshes the list. The adapter's loading flag is then set to `value`.
 */
public class LoadFinishedRunnable implements Runnable {

    private final ChannelPageCallback owner;
    private final Boolean value;

    public LoadFinishedRunnable (ChannelPageCallback owner, Boolean value) {
        this.owner = owner;
        this.value = value;
    }

    @Override
    public void run() {

        try {
            if (owner.replace)
                owner.fragment.setupChannelAdapter(owner.cache);
            else
                SmsChannelFragment.getAdapter(owner.fragment).notifyDataSetChanged();

            owner.fragment.setAdapterLoading(value);
            owner.fragment.onLoadFinished(false);
        } catch (Exception ie) {
            // Errors are only logged, so a failure here does not crash the thread running it.
            Log.e(SmsChannelFragment.TAG, ie.getMessage(), ie);
        }

    }
}
