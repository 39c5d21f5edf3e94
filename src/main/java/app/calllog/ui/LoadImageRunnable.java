/*
 * Starts an asynchronous Ion download of the given URL as a bitmap, bound to the detail dialog's
 * activity. Ion is set to log only errors under the dialog's tag, and the result goes to
 * ImageLoadCallback.
 */
package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.TAG;

import android.util.Log;

import com.koushikdutta.ion.Ion;

public class LoadImageRunnable implements Runnable {

    public final CallLogDetailDialog fragment;
    public final String url;

    public LoadImageRunnable(CallLogDetailDialog fragment, String url) {
        this.fragment = fragment;
        this.url = url;
    }

    @Override
    public void run() {
        try {
            if (!fragment.isAdded()) {
                // A detached dialog is turned into an exception, so the catch below logs it and no
                // load starts.
                throw new Exception("Activity detached. Giving up");
            }
            Ion.with(fragment.getActivity())
                    .load(url)
                    .setLogging(TAG, Log.ERROR)
                    .asBitmap()
                    .setCallback(new ImageLoadCallback(LoadImageRunnable.this));
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }
}
