/*
 * Starts the refresh spinner; loadMessagesPage posts it to the UI thread before each history
 * request.
 */
package app.sms.channels;

public class ShowRefreshRunnable implements Runnable {
    public final SmsDialogFragment fragment;

    public ShowRefreshRunnable(SmsDialogFragment fragment) {
        this.fragment = fragment;
    }
    @Override
    public void run() {
        SmsDialogFragment.getRefreshLayout(fragment).setRefreshing(true);
    }
}
