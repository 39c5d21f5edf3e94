/*
 * Labels the dial-via button with two leading spaces, then "Via", then the given text.
 */
package app.dialer;

public class SetViaTextTask implements Runnable {
    public final DialerFragment fragment;
    public final String viaText;

    public SetViaTextTask(DialerFragment f, String t) { fragment = f; viaText = t; }

    @Override
    public void run() {
        DialerFragment.getDialViaButton(fragment).setText("  Via " + viaText);
    }
}
