/*
 * Runs on the UI thread with a downloaded profile picture. It shows the bitmap in the fragment's
 * picture view and stores it on the profile, so populateFields can reuse it instead of downloading
 * again.
 */
package app.agent.officehours;

import android.graphics.Bitmap;

public class SetBitmapRunnable implements Runnable
{
    public final ImageLoadCallback owner;

    public final Bitmap bitmap;

    public SetBitmapRunnable(ImageLoadCallback owner, Bitmap bitmap)
    {
        this.owner = owner;
        this.bitmap = bitmap;
    }

    @Override
    public void run()
    {
        ProfileGeneralFragment.getProfilePicture(owner.task.fragment).setImageBitmap(bitmap);

        ProfileGeneralFragment.getProfile(owner.task.fragment).setBitmap(bitmap);
    }
}
