/*
 * Sets the start and end compound drawables of the dial-via button, clearing top and bottom;
 * setCompoundDrawables draws each drawable at its own bounds, so those must be set beforehand.
 */
package app.dialer;

import android.graphics.drawable.Drawable;

public class SetDrawablesTask implements Runnable {
    public final DialerFragment fragment;
    public final Drawable startDrawable;
    public final Drawable endDrawable;

    public SetDrawablesTask(DialerFragment f, Drawable s, Drawable e) { fragment = f; startDrawable = s; endDrawable = e; }

    @Override
    public void run() {
        DialerFragment.getDialViaButton(fragment).setCompoundDrawables(startDrawable, null, endDrawable, null);
    }
}
