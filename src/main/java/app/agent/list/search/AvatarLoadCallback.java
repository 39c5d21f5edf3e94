/*
 * Receives the result of an avatar bitmap download and passes the bitmap, which is null when
 * loading failed, to BitmapRunnable on the UI thread of the adapter's Activity; the exception
 * itself is not examined.
 */
package app.agent.list.search;

import android.app.Activity;
import android.graphics.Bitmap;

import app.account.Agent;

import com.koushikdutta.async.future.FutureCallback;

public class AvatarLoadCallback implements FutureCallback<Bitmap> {
    public final LoadAvatarTask task;
    public final Agent item;

    public AvatarLoadCallback(LoadAvatarTask task, Agent item) {
        this.task = task;
        this.item = item;
    }

    @Override
    public void onCompleted(Exception e, final Bitmap bmp) {
        ((Activity) task.adapter.getContext()).runOnUiThread(
            new BitmapRunnable(this, bmp)
        );
    }
}
