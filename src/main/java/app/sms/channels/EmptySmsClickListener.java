package app.sms.channels;

import android.view.View;

/**
 * The empty-conversations text opens the new-channel dialog, as the add button does.
 */
public class EmptySmsClickListener implements View.OnClickListener {

    private final SmsChannelFragment fragment;

    public EmptySmsClickListener (SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SmsChannelFragment.showNewChannelDialogOf(fragment);
    }
}
