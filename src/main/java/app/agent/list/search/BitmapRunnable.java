/*
 * Applies a loaded bitmap on the UI thread: it shows the bitmap in the row's avatar view and
 * stores it on the item through setPicture.
 */
package app.agent.list.search;

import android.graphics.Bitmap;

public class BitmapRunnable implements Runnable {

    public final AvatarLoadCallback holder;

    public final Bitmap bitmap;

    public BitmapRunnable(AvatarLoadCallback holder, Bitmap bitmap) {
        this.holder = holder;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        // A null bitmap leaves both the avatar view and the item unchanged.
        if (bitmap == null) {
            return;
        }
        holder.task.viewHolder.avatar.setImageBitmap(bitmap);
        holder.item.setPicture(bitmap);
    }

}
