/*
 * UI-thread step that puts the downloaded profile bitmap into the callback's image view. A null
 * bitmap leaves the current image unchanged.
 */
package app.agent.list;

import android.graphics.Bitmap;

public class SetBitmapRunnable implements Runnable {

    public final Bitmap bitmap;
    public final ProfileImageCallback callback;

    public SetBitmapRunnable(ProfileImageCallback callback, Bitmap bitmap) {
        this.callback = callback;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        if(this.bitmap != null) {
            callback.imageView.setImageBitmap(this.bitmap);
        }
    }
}
