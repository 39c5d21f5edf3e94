/*
 * Posted by LoadDidsTask when the API returns no DIDs; sets the dial-via label to the
 * anonymous-number string.
 */
package app.dialer;

import co.oblanix.business.app.R;

public class ShowAnonymousTask implements Runnable {
    public final LoadDidsTask owner;

    public ShowAnonymousTask(LoadDidsTask o) { owner = o; }

    @Override
    public void run() {
        DialerFragment.getDialViaButton(owner.fragment).setText(owner.fragment.getString(R.string.anon_number));
    }
}
