/*
 * Ion completion callback for a downloaded caller picture; it carries the loader and whichever
 * local or remote record was found, so the result can be stored back.
 */
package app.incall.callbacks.ui;

import android.app.Activity;
import android.graphics.Bitmap;

import app.account.AccountInfo;
import app.account.AgentByEmail;

public class ImageLoadCallback implements com.koushikdutta.async.future.FutureCallback<Bitmap> {
    public final AgentByEmail local;
    public final AccountInfo remote;
    public final CallImageLoader owner;

    public ImageLoadCallback(CallImageLoader owner, AgentByEmail local, AccountInfo remote) {
        this.owner = owner;
        this.local = local;
        this.remote = remote;
    }

    @Override
    public void onCompleted(Exception e, Bitmap result) {
        // A null bitmap, as on a failed download, leaves the current picture in place, and the
        // exception itself is not logged.
        if(result == null)
            return;
        ((Activity) owner.info.getContext()).runOnUiThread(new CallImageLoadedTask(this, result));
    }
}
