package app.agent.officehours;

import android.graphics.Bitmap;

import e.h.a.b.q_2;

public class ImageLoadCallback implements q_2<Bitmap>
{
    public final ImageLoadTask task;

    public ImageLoadCallback(ImageLoadTask task)
    {
        this.task = task;
    }

    @Override
    public void a(Exception e, final Bitmap bitmap)
    {
        // A failed load gives no bitmap; the error is ignored and the current picture stays.
        if(bitmap == null)
        {
            return;
        }

        // View updates must happen on the UI thread.
        task.fragment.getActivity().runOnUiThread(new SetBitmapRunnable(this, bitmap));
    }
}
