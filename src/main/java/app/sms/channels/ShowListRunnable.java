/*
 * Hides the loading layout and shows the retry layout; nothing else is made visible. It changes
 * views, so it has to run on the UI thread.
 */
package app.sms.channels;

import android.view.View;

public class ShowListRunnable implements Runnable {

    public final SmsChannelFragment fragment;

    public ShowListRunnable(SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SmsChannelFragment.getLoadingLayout(fragment).setVisibility(View.GONE);
        SmsChannelFragment.getRetryLayout(fragment).setVisibility(View.VISIBLE);
    }

}
