/*
 * Snackbar action built by IncomingMessageRunnable when a message arrives for a number other than
 * the selected one; a click makes that number's ChannelCache the fragment's selection.
 */
package app.sms.channels;

import android.view.View;

import app.sms.numbers.model.ChannelCache;

public class ShowNumberClickListener implements View.OnClickListener {

    public final IncomingMessageRunnable owner;
    public final ChannelCache number;

    public ShowNumberClickListener(IncomingMessageRunnable owner, ChannelCache number) {
        this.owner = owner;
        this.number = number;
    }

    @Override
    public void onClick(View v) {
        owner.fragment.selectChannel(number);
    }
}
