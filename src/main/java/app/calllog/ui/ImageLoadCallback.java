package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.TAG;

import android.graphics.Bitmap;
import android.util.Log;

import e.h.a.b.q_2;

public class ImageLoadCallback implements q_2<Bitmap> {

    public final LoadImageRunnable owner;

    public ImageLoadCallback(LoadImageRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void a(Exception e, Bitmap b) {
        // Results that arrive after detach are dropped, and a null bitmap leaves the current
        // picture as it is.
        if (!owner.fragment.isAdded()) {
            Log.e(TAG, "activity detached. Giving up");
            return;
        }
        if (b == null) {
            return;
        }
        owner.fragment.getActivity().runOnUiThread(new SetBitmapRunnable(ImageLoadCallback.this, b));
    }
}
