/*
 * Runnable that shows a short no_more_sms toast using the context of the owner callback's
 * fragment. Run it on the UI thread.
 */
package app.sms.channels;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class NoMoreSmsToast implements Runnable {

    private final ChannelPageCallback owner;

    public NoMoreSmsToast (ChannelPageCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.fragment.getContext(), R.string.no_more_sms, Toast.LENGTH_SHORT).show();
    }
}
