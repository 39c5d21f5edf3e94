/*
 * UI-thread step after a photo download. It puts the bitmap on the profile picture of the
 * CallInfo, reached through the callback's loader task, and stores the bitmap on the contact.
 */
package app.incall.callbacks.ui;

import android.graphics.Bitmap;

import co.oblanix.business.app.incall.ui.CallInfo;

public class ApplyPhotoBitmapTask implements Runnable {
    public final PhotoLoadCallback owner;
    public final Bitmap bitmap;

    public ApplyPhotoBitmapTask(PhotoLoadCallback owner, Bitmap bitmap) {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        CallInfo.getProfilePicture(owner.owner.info).setImageBitmap(bitmap);
        // LoadContactPhotoTask shows a stored photo without downloading, so a contact object
        // holding this bitmap is not fetched again.
        owner.contact.setPhoto(bitmap);
    }
}
