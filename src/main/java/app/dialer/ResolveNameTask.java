/*
 * Fetches the price text for the query off the UI thread and posts SetTextTask to show it in the
 * pricing view; failures are only logged, so the old text stays.
 */
package app.dialer;

import android.util.Log;

import app.pricing.PricingLoader;

public class ResolveNameTask implements Runnable {
    public final DialerFragment fragment;
    public final String query;

    public ResolveNameTask(DialerFragment f, String q) { fragment = f; query = q; }

    @Override
    public void run() {
        try {
            String pricingText = PricingLoader.fetchPrice(fragment.getActivity(), query);

            // A fragment detached during the fetch has no activity to post to.
            if (fragment.getActivity() == null) return;

            fragment.getActivity().runOnUiThread(new SetTextTask(this, pricingText));
        } catch (Exception e) {
            Log.e(DialerFragment.getLogTag(), e.getMessage(), e);
        }
    }
}
