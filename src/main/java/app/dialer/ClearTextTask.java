/*
 * Empties the fragment's pricing text; as it touches a view, it must run on the UI thread.
 */
package app.dialer;

public class ClearTextTask implements Runnable {
    public final DialerFragment fragment;

    public ClearTextTask(DialerFragment f) { fragment = f; }

    @Override
    public void run() {
        DialerFragment.getPricing(fragment).setText("");
    }
}
