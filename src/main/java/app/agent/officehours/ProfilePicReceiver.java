/*
 * Handles the local broadcast that carries a picked picture's URI for ProfileGeneralFragment. It
 * stores the URI, decodes the image through the content resolver, scales it and shows it in the
 * profile picture view. Any failure is logged and reported with a short generic error toast.
 */
package app.agent.officehours;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import co.oblanix.business.app.R;

public class ProfilePicReceiver extends BroadcastReceiver
{
    public final ProfileGeneralFragment fragment;

    public ProfilePicReceiver(ProfileGeneralFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        try
        {
            // The receiver stays registered while the fragment is detached, and such broadcasts
            // are ignored.
            if(!fragment.isAdded())
            {
                return;
            }

            if(intent != null && intent.getStringExtra("uri") == null)
            {
                throw new Exception("Selected image URI is NULL");
            }

            ProfileGeneralFragment.setImageUri(fragment, Uri.parse(intent.getStringExtra("uri")));
            // Scaling to a fixed 250 by 250 with filtering ignores the aspect ratio, so a 1000 by
            // 500 image is stretched into a square.
            ProfileGeneralFragment.setBitmap(fragment, Bitmap.createScaledBitmap(
                    MediaStore.Images.Media.getBitmap(fragment.getActivity().getContentResolver(),
                            ProfileGeneralFragment.getImageUri(fragment)),
                    250, 250, true));
            ProfileGeneralFragment.getProfilePicture(fragment).setImageBitmap(ProfileGeneralFragment.getBitmap(fragment));
        }
        catch(Exception e)
        {
            Log.e(ProfileGeneralFragment.TAG, e.getMessage() != null ? e.getMessage() : "exception", e);
            Toast.makeText(fragment.getActivity(),
                    fragment.getString(R.string.error_unexpected_error_short),
                    Toast.LENGTH_LONG).show();
        }
    }

}
