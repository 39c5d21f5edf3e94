/*
 * Posted by SearchContactTask when no contact matches: offers the add-contact button, hides the
 * type icon and clears any name left from an earlier match.
 */
package app.dialer;

import android.view.View;

public class ShowNotFoundTask implements Runnable {
    public final SearchContactTask owner;

    public ShowNotFoundTask(SearchContactTask o) { owner = o; }

    @Override
    public void run() {
        DialerFragment.getAddContactButton(owner.fragment).setVisibility(View.VISIBLE);
        DialerFragment.getInternationalIcon(owner.fragment).setVisibility(View.GONE);
        DialerFragment.getContactName(owner.fragment).setText("");
    }
}
