/*
 * Posted by LoadDidsTask when loading DIDs throws; puts the error string on the dial-via button in
 * blue, a colour ShowLoadingTask later resets to black.
 */
package app.dialer;

import co.oblanix.business.app.R;

public class ShowErrorTask implements Runnable {
    public final LoadDidsTask owner;

    public ShowErrorTask(LoadDidsTask o) { owner = o; }

    @Override
    public void run() {
        DialerFragment.getDialViaButton(owner.fragment).setText(owner.fragment.getString(R.string.error_loading_dids));
        DialerFragment.getDialViaButton(owner.fragment).setTextColor(owner.fragment.getResources().getColor(R.color.toky_blue));
    }
}
