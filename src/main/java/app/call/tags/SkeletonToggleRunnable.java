/*
 * Shows or hides the call detail fragment's skeleton screen according to the flag given at
 * construction, and logs which way it went.
 */
package app.call.tags;

import android.util.Log;

public class SkeletonToggleRunnable implements Runnable
{
    public final CallDetailFragment fragment;
    public final Boolean visible;


    public SkeletonToggleRunnable(CallDetailFragment fragment, Boolean visible)
    {
        this.fragment = fragment;
        this.visible = visible;
    }


    @Override
    public void run()
    {
        // visible is a boxed Boolean that is unboxed here, so it must be non-null.
        if (this.visible)
        {
            Log.i(CallDetailFragment.TAG, "run: Sekeleton show");
            CallDetailFragment.getSkeletonScreen(this.fragment).show();
        }
        else
        {
            Log.i(CallDetailFragment.TAG, "run: Skeleton hide");
            CallDetailFragment.getSkeletonScreen(this.fragment).hide();
        }
    }
}
