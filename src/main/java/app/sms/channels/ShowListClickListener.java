/*
 * On click, shows the fragment's loading layout, hides its retry layout and asks the fragment to
 * load numbers again, passing true.
 */
package app.sms.channels;

import android.view.View;

public class ShowListClickListener implements View.OnClickListener {

    private final SmsChannelFragment fragment;

    public ShowListClickListener (SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SmsChannelFragment.getLoadingLayout(fragment).setVisibility(View.VISIBLE);
        SmsChannelFragment.getRetryLayout(fragment).setVisibility(View.GONE);
        fragment.loadNumbers(true);
    }
}
