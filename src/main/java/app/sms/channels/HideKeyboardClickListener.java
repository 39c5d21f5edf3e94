/*
 * Click handler whose only action is to hide the keyboard through
 * SmsChannelFragment.hideKeyboardOf.
 */
package app.sms.channels;

import android.view.View;

public class HideKeyboardClickListener implements View.OnClickListener {

    public final SmsChannelFragment fragment;

    public HideKeyboardClickListener(SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        SmsChannelFragment.hideKeyboardOf(fragment);
    }

}
