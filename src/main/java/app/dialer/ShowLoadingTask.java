/*
 * Puts the loading label in black on the dial-via button, then starts a thread running
 * CacheLookupTask, which may replace the label with a cached DID. It touches the button first, so
 * it must run on the UI thread.
 */
package app.dialer;

import android.view.View;

import co.oblanix.business.app.R;

public class ShowLoadingTask implements Runnable {
    public final DialerFragment fragment;
    public final View view;

    public ShowLoadingTask(DialerFragment f, View v) { fragment = f; view = v; }

    @Override
    public void run() {
        DialerFragment.getDialViaButton(fragment).setText(fragment.getString(R.string.loading) + "... ");
        DialerFragment.getDialViaButton(fragment).setTextColor(fragment.getResources().getColor(R.color.black));
        new Thread(new CacheLookupTask(this)).start();
    }
}
