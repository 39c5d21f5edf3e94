/*
 * Puts the bitmap from an asynchronous image load into the agent picture of the given
 * CallUserInfoView, and logs any error raised while setting it.
 */
package app.call.detail;

import android.graphics.Bitmap;
import android.util.Log;

import com.koushikdutta.async.future.FutureCallback;

import co.oblanix.business.app.ui.calldetail.CallUserInfoView;

public class AvatarLoadCallback implements FutureCallback<Bitmap> {
    public final CallUserInfoView view;

    public AvatarLoadCallback(CallUserInfoView view) {
        this.view = view;
    }

    @Override
    public void onCompleted(Exception e, Bitmap result) {
        // The exception argument is never read; only a null bitmap stops the update, which leaves
        // the current image in place.
        if(result == null)
            return;

        try {

            CallUserInfoView.getAgentPic(view).setImageBitmap(result);

        } catch (Exception exc) {

            Log.e(CallUserInfoView.getLogTag(), exc.getMessage(), exc);

        }


    }
}
