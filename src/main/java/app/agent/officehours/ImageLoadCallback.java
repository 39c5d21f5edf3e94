/*
 * Receives the bitmap that Ion downloads for the profile picture. A null bitmap is dropped and the
 * exception argument is not read. Otherwise a SetBitmapRunnable posts the bitmap to the UI thread,
 * where views may be changed.
 */
package app.agent.officehours;

import android.graphics.Bitmap;

import com.koushikdutta.async.future.FutureCallback;

public class ImageLoadCallback implements FutureCallback<Bitmap>
{
    public final ImageLoadTask task;

    public ImageLoadCallback(ImageLoadTask task)
    {
        this.task = task;
    }

    @Override
    public void onCompleted(Exception e, final Bitmap bitmap)
    {
        if(bitmap == null)
        {
            return;
        }

        task.fragment.getActivity().runOnUiThread(new SetBitmapRunnable(this, bitmap));
    }
}
