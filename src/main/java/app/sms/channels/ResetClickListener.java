/*
 * Click handler that first hides the keyboard and then opens contacts, both through the fragment's
 * static helpers.
 */
package app.sms.channels;

import android.view.View;

public class ResetClickListener implements View.OnClickListener {

    public final SmsChannelFragment fragment;

    public ResetClickListener(SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        // open contacts

        SmsChannelFragment.hideKeyboardOf(fragment);
        SmsChannelFragment.openContactsOf(fragment);
    }

}
