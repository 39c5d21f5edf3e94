/*
 * Runnable that CallImageLoader runs on the UI thread to show a picture already cached on the
 * caller's record in the CallInfo view; unlike CallImageLoadedTask, it stores nothing.
 */
package app.incall.callbacks.ui;

import android.graphics.Bitmap;

import co.oblanix.business.app.incall.ui.CallInfo;

public class CallImageSetTask implements Runnable {
    public final CallImageLoader owner;
    public final Bitmap bitmap;

    public CallImageSetTask(CallImageLoader owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        CallInfo.getProfilePicture(owner.info).setImageBitmap(bitmap);
    }
}
