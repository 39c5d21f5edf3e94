/*
 * Puts the screen into its loading state by hiding the empty layout and the add-channel button and
 * showing the loading layout. It changes views, so it has to be posted to the UI thread.
 */
package app.sms.channels;

import android.view.View;

public class ShowLoadingRunnable implements Runnable {

    public final SmsChannelFragment fragment;

    public ShowLoadingRunnable(SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SmsChannelFragment.getEmptySmsLayout(fragment).setVisibility(View.GONE);
        SmsChannelFragment.getLoadingLayout(fragment).setVisibility(View.VISIBLE);
        SmsChannelFragment.getAddChannelButton(fragment).setVisibility(View.GONE);
    }

}
