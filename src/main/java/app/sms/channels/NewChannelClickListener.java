/*
 * Click listener that asks the owning fragment to show its dialog for creating a new channel, and
 * holds no other state.
 */
package app.sms.channels;

import android.view.View;

public class NewChannelClickListener implements View.OnClickListener {

    private final SmsChannelFragment fragment;

    public NewChannelClickListener (SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.showNewChannelDialog();
    }
}
