/*
 * Hides the add-contact button and shows the given text in the contact-name view, leaving the type
 * icon as it is.
 */
package app.dialer;

import android.view.View;

public class ShowTextTask implements Runnable {
    public final DialerFragment fragment;
    public final String text;

    public ShowTextTask(DialerFragment f, String t) { fragment = f; text = t; }

    @Override
    public void run() {
        DialerFragment.getAddContactButton(fragment).setVisibility(View.GONE);
        DialerFragment.getContactName(fragment).setText(text);
    }
}
