/*
 * Runnable that calls loadNumbers(true) on the fragment, so a numbers reload can be posted to a
 * thread or handler.
 */
package app.sms.channels;

public class ReloadRunnable implements Runnable {

    public final SmsChannelFragment fragment;

    public ReloadRunnable(SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.loadNumbers(true);
    }

}
