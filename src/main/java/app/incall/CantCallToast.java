package app.incall;

import android.widget.Toast;

import co.oblanix.business.app.R;

/**
 * This class tells the user that the call could not be started.
 */
public class CantCallToast implements Runnable
{
    public final CallStarterThread starter;

    public CantCallToast(CallStarterThread starter)
    {
        this.starter = starter;
    }

    /**
     * Must run on the UI thread. CallStarterThread posts it through runOnUiThread when the call
     * can't be started.
     */
    @Override
    public void run()
    {
        Toast.makeText(this.starter.activity.getApplicationContext(), this.starter.activity.getString(R.string.cant_call), Toast.LENGTH_LONG).show();
    }
}
