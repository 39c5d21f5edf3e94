/*
 * Receives the result of the Ion bitmap load started by LoadImageRunnable and hands a non-null
 * bitmap to the UI thread through SetBitmapRunnable, which sets it on the dialog's profile
 * picture.
 */
package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.TAG;

import android.graphics.Bitmap;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;

public class ImageLoadCallback implements FutureCallback<Bitmap> {

    public final LoadImageRunnable owner;

    public ImageLoadCallback(LoadImageRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void onCompleted(Exception e, Bitmap b) {
        if (!owner.fragment.isAdded()) {
            Log.e(TAG, "activity detached. Giving up");
            return;
        }
        // A failed load arrives with a null bitmap and is dropped here without logging the
        // exception.
        if (b == null) {
            return;
        }
        owner.fragment.getActivity().runOnUiThread(new SetBitmapRunnable(ImageLoadCallback.this, b));
    }
}
