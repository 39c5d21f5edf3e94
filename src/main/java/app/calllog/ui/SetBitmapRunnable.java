/*
 * Sets a downloaded bitmap on the detail dialog's profile picture view on the UI thread, reaching
 * the dialog through the callback and its loading runnable; any exception is only logged.
 */
package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.TAG;
import static app.calllog.ui.CallLogDetailDialog.getProfilePicture;

import android.graphics.Bitmap;
import android.util.Log;

public class SetBitmapRunnable implements Runnable {

    public final ImageLoadCallback owner;
    public final Bitmap bitmap;

    public SetBitmapRunnable(ImageLoadCallback owner, Bitmap b) {
        this.owner = owner;
        this.bitmap = b;
    }

    @Override
    public void run() {
        try {
            getProfilePicture(owner.owner.fragment).setImageBitmap(bitmap);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }

    }
}
