/*
 * Runnable posted to the UI thread by ImageLoadCallback with a downloaded picture. It shows the
 * bitmap in the call info view and stores it in the local agent record when one exists, otherwise
 * in the remote account info.
 */
package app.incall.callbacks.ui;

import android.graphics.Bitmap;

import co.oblanix.business.app.incall.ui.CallInfo;

public class CallImageLoadedTask implements Runnable {
    public final ImageLoadCallback owner;
    public final Bitmap bitmap;

    public CallImageLoadedTask(ImageLoadCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        CallInfo.getProfilePicture(owner.owner.info).setImageBitmap(bitmap);
        if (owner.local == null)
            owner.remote.setPicture(bitmap);
        else
            owner.local.setBitmap(bitmap);
    }
}
