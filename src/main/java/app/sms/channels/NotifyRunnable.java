/*
 * Tells the fragment's adapter that its data changed, so the channel list redraws from its current
 * contents.
 */
package app.sms.channels;

public class NotifyRunnable implements Runnable {

    public final SmsChannelFragment fragment;

    public NotifyRunnable(SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SmsChannelFragment.getAdapter(fragment).notifyDataSetChanged();
    }

}
