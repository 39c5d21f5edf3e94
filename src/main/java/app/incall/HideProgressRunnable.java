/*
 * Sets the activity's progress view to GONE, which also frees its layout space. It touches a view,
 * so it has to run on the UI thread, for example through runOnUiThread.
 */
package app.incall;

import android.view.View;

import co.oblanix.business.app.incall.InCallActivity;

/**
 * This class disables the progress indicator for long-lasting operations.
 */
public class HideProgressRunnable implements Runnable
{
    public final InCallActivity activity;

    public HideProgressRunnable(InCallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        InCallActivity.getProgressView(this.activity).setVisibility(View.GONE);
    }
}
