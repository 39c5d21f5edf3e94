/*
 * Runs on the UI thread after AvatarLoadCallback posts it. It puts the loaded bitmap into the
 * profile picture view of the fragment reached through the callback's loader, and logs any
 * exception instead of throwing it.
 */
package app.call.tags;

import android.graphics.Bitmap;
import android.util.Log;

public class SetAvatarRunnable implements Runnable {
  public final AvatarLoadCallback callback;
  public final Bitmap bitmap;

  public SetAvatarRunnable(AvatarLoadCallback callback, Bitmap bitmap) {
    this.callback = callback;
    this.bitmap = bitmap;
  }

  @Override
  public void run() {
    try {
      CallDetailFragment.getProfilePicture(
          this.callback.loader.fragment).setImageBitmap(this.bitmap);
    } catch (Exception error) {
      Log.e(CallDetailFragment.TAG, error.getMessage(), error);
    }
  }
}
