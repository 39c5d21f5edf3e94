/*
 * Clears the contact-lookup display: hides the add-contact button and the type icon and empties
 * the contact name, undoing what ContactDisplayTask or ShowNotFoundTask showed.
 */
package app.dialer;

import android.view.View;

public class ResetSearchTask implements Runnable {
    public final DialerFragment fragment;

    public ResetSearchTask(DialerFragment f) { fragment = f; }

    @Override
    public void run() {
        DialerFragment.getAddContactButton(fragment).setVisibility(View.GONE);
        DialerFragment.getInternationalIcon(fragment).setVisibility(View.GONE);
        DialerFragment.getContactName(fragment).setText("");
    }
}
