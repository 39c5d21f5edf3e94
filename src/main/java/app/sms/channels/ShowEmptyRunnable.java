/*
 * Swaps the loading layout for the empty-SMS layout. It changes views, so it has to run on the UI
 * thread.
 */
package app.sms.channels;

import android.view.View;

public class ShowEmptyRunnable implements Runnable {

    public final SmsChannelFragment fragment;

    public ShowEmptyRunnable(SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SmsChannelFragment.getLoadingLayout(fragment).setVisibility(View.GONE);
        SmsChannelFragment.getEmptySmsLayout(fragment).setVisibility(View.VISIBLE);
    }

}
