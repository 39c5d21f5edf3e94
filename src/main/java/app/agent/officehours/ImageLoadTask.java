/*
 * Starts an asynchronous Ion download of the current profile's picture URL as a bitmap and hands
 * the result to ImageLoadCallback. It runs on the background thread that loadPicture starts, and
 * any exception thrown while building the request is only logged.
 */
package app.agent.officehours;

import android.util.Log;

import com.koushikdutta.ion.Ion;

public class ImageLoadTask implements Runnable
{
    public final ProfileGeneralFragment fragment;

    public ImageLoadTask(ProfileGeneralFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void run()
    {
        try
        {
            Ion.with(fragment.getActivity())
                    .load(ProfileGeneralFragment.getProfile(fragment).getPicUrl())
                    .setLogging(ProfileGeneralFragment.TAG, Log.ERROR)
                    .asBitmap()
                    .setCallback(new ImageLoadCallback(this));
        }
        catch(Exception e)
        {
            Log.e(ProfileGeneralFragment.TAG, e.getMessage(), e);
        }
    }
}
