/*
 * Runs on the UI thread when a history page comes back empty. It tells the user no more messages
 * exist and stops the refresh spinner.
 */
package app.sms.channels;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class NoMoreSmsRunnable implements Runnable {

    public final LoadMessagesCallback owner;

    public NoMoreSmsRunnable(LoadMessagesCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.fragment.getActivity(), R.string.no_more_sms, Toast.LENGTH_SHORT).show();
        SmsDialogFragment.getRefreshLayout(owner.fragment).setRefreshing(false);
    }
}
