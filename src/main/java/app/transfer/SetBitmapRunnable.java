/*
 * On the UI thread, puts a loaded bitmap into the row's profile picture and also stores it on the
 * agent; a null bitmap changes nothing.
 */
package app.transfer;

import android.graphics.Bitmap;

class SetBitmapRunnable implements Runnable
{
    private final BitmapCallback holder;
    private final Bitmap bitmap;

    public SetBitmapRunnable(BitmapCallback callback, Bitmap bitmap)
    {
        this.holder = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run()
    {
        if (bitmap == null) {
            return;
        }
        holder.holder.holder.profilePicture.setImageBitmap(bitmap);
        holder.contact.setPicture(bitmap);
    }
}
