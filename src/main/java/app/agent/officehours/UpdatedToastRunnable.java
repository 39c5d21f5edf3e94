/*
 * Shows a short toast with the information-updated message, using the owning OfficeHoursFragment's
 * context. It is a Runnable so it can be posted to the UI thread.
 */
package app.agent.officehours;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class UpdatedToastRunnable implements Runnable
{
    public final OfficeHoursFragment owner;

    public UpdatedToastRunnable(OfficeHoursFragment owner)
    {
        this.owner = owner;
    }

    @Override public void run()
    {
        Toast.makeText(
                owner.getContext(),
                R.string.information_updated,
                Toast.LENGTH_SHORT).show();
    }
}
