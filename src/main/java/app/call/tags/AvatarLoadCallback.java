/*
 * Takes the result of the asynchronous avatar load started by LoadAvatarRunnable and, if a bitmap
 * arrived and the fragment still has an activity, posts a SetAvatarRunnable to the UI thread to
 * show it.
 */
package app.call.tags;

import android.app.Activity;
import android.graphics.Bitmap;

import com.koushikdutta.async.future.FutureCallback;

public class AvatarLoadCallback implements FutureCallback<Bitmap> {
  public final LoadAvatarRunnable loader;

  public AvatarLoadCallback(LoadAvatarRunnable loader) {
    this.loader = loader;
  }

  @Override
  public void onCompleted(Exception e, Bitmap bitmap) {
    // A failed load arrives with a null bitmap; the exception is ignored and the current picture
    // stays.
    if (bitmap == null) {
      return;
    }

    Activity activity = this.loader.fragment.getActivity();
    if (activity == null) {
      return;
    }
    activity.runOnUiThread(
        new SetAvatarRunnable(this, bitmap));
  }
}
