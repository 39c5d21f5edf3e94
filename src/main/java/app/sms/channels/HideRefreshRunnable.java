/*
 * Stops the refresh spinner; hideRefreshIndicatorOnUi posts it to the UI thread so network
 * callbacks can end loading.
 */
package app.sms.channels;

public class HideRefreshRunnable implements Runnable {
    public final SmsDialogFragment fragment;

    public HideRefreshRunnable(SmsDialogFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        SmsDialogFragment.getRefreshLayout(fragment).setRefreshing(false);
    }
}
