/*
 * UI-thread step posted by ResolveNameTask that writes the fetched price text into the pricing
 * view.
 */
package app.dialer;

public class SetTextTask implements Runnable {
    public final ResolveNameTask owner;
    public final String text;

    public SetTextTask(ResolveNameTask o, String t) { owner = o; text = t; }

    @Override
    public void run() {
        DialerFragment.getPricing(owner.fragment).setText(text);
    }
}
