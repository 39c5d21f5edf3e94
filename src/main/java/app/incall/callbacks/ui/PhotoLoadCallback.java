/*
 * Receives the bitmap from the Ion download that LoadContactPhotoTask started. When a bitmap
 * arrived, it hands it to ApplyPhotoBitmapTask on the UI thread of the owner's context.
 */
package app.incall.callbacks.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import app.contact.Contact;

import com.koushikdutta.async.future.FutureCallback;

public class PhotoLoadCallback implements FutureCallback<Bitmap> {
    public final LoadContactPhotoTask owner;
    public final Contact contact;

    public PhotoLoadCallback(LoadContactPhotoTask owner, Contact contact) {
        this.owner = owner;
        this.contact = contact;
    }

    @Override
    public void onCompleted(Exception error, Bitmap result) {
        // A failed download gives a null result; the error is not logged and the picture stays
        // unchanged.
        if (result == null) return;
        ((Activity) owner.context).runOnUiThread(new ApplyPhotoBitmapTask(this, result));
    }
}
