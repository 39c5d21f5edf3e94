/*
 * Posted by NumbersCallback on the UI thread once a number has been chosen; it selects that number
 * in the fragment, hides the empty layout and refreshes the dialog's numbers.
 */
package app.sms.channels;

import android.view.View;

public class FinishLoadRunnable implements Runnable {

    public final NumbersCallback owner;

    public FinishLoadRunnable(NumbersCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.fragment.selectChannel(owner.fragment.selectedChannel);
        SmsChannelFragment.getEmptySmsLayout(owner.fragment).setVisibility(View.GONE);
        owner.fragment.updateDialogNumbers();
    }
 }
