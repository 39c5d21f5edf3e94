/*
 * Runs on the UI thread with the CompanyOption found by CallStatusUpdater and writes its
 * description into the activity's caller name view. A missing option, a missing description or any
 * exception clears the view to an empty string.
 */
package app.incall;

import android.util.Log;

import app.account.CompanyOption;

import co.oblanix.business.app.incall.InCallActivity;

/**
 * This class presents a caller's name in the user's UI, so they know who's calling them.
 */
public class CallerNameUpdater implements Runnable
{
    public final CallStatusUpdater owner;
    public final CompanyOption result;

    public CallerNameUpdater(CallStatusUpdater owner, CompanyOption result)
    {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public void run()
    {
        try
        {
            // The same null check appears twice, so only a null result or a null description
            // clears the text.
            if(this.result == null || this.result.getMoDesc() == null || this.result.getMoDesc() == null) {
                InCallActivity.getCallerNameText(this.owner.activity).setText("");
                return;
            }

            InCallActivity.getCallerNameText(this.owner.activity).setText(this.result.getMoDesc());
        }
        catch(Exception e) {
            Log.e(InCallActivity.getTag(this.owner.activity), e.getMessage(), e);
            // An exception also clears the label.
            InCallActivity.getCallerNameText(this.owner.activity).setText("");
        }
    }
}
