package app.incall;

import android.widget.Toast;

import co.oblanix.business.app.R;
import co.oblanix.business.app.incall.InCallActivity;

/**
 * There has been an error processing an action that has a toggle button associated with it, as such,
 * the toggle button's state is reverted.
 */
public class ToggleFailRunnable implements Runnable
{
    public final InCallActivity activity;

    public ToggleFailRunnable(InCallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        // Inverts the current checked state, so it must be posted once per failed toggle; a second
        // run would flip it back again.
        InCallActivity.getToggleButton(this.activity).setChecked(! InCallActivity.getToggleButton(this.activity).isChecked());
        Toast.makeText(this.activity.getBaseContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
    }
}
