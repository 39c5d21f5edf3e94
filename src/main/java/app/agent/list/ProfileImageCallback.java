/*
 * Receives the result of the profile-picture request started by LoadProfileRunnable and posts a
 * SetBitmapRunnable to the UI thread. The exception argument is not inspected; a null bitmap is
 * simply skipped there.
 */
package app.agent.list;

import android.app.Activity;
import android.graphics.Bitmap;

import com.koushikdutta.async.future.FutureCallback;
import com.makeramen.RoundedImageView;

public class ProfileImageCallback implements FutureCallback<Bitmap> {

    public final LoadProfileRunnable task;
    public final RoundedImageView imageView;

    public ProfileImageCallback(LoadProfileRunnable task, RoundedImageView imageView) {
        this.task = task;
        this.imageView = imageView;
    }

    @Override
    public void onCompleted(Exception e, Bitmap bitmap) {
        ((Activity)AgentAdapter.contextOf(task.fragment)).runOnUiThread(new SetBitmapRunnable(this, bitmap));
    }
}
