/*
 * Clears parentIsLoading and rebuilds the header and message list on the UI thread, so the new
 * setup shows local messages and marks them read instead of fetching.
 */
package app.sms.channels;

public class ResetLoadingRunnable implements Runnable{

    public final SmsDialogFragment fragment;

    public ResetLoadingRunnable(SmsDialogFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SmsDialogFragment.setParentIsLoading(fragment, false);
        SmsDialogFragment.setupDialogOf(fragment);
    }
}
