/*
 * Fetches, on a background thread, the IVR menu that the SIP session names. If one comes back, its
 * label is replaced by the session's pressed option when there is one, and ApplyCallDetailsTask
 * shows it on the UI thread.
 */
package app.incall.callbacks.ui;

import android.app.Activity;
import android.util.Log;

import co.oblanix.business.app.incall.ui.CallInfo;

import app.incall.IvrMenu;

import sipheader.SipMessage;

public class LoadCallDetailsTask implements Runnable {
    public final CallInfo info;
    public final SipMessage session;

    public LoadCallDetailsTask(CallInfo info, SipMessage session) {
        this.info = info;
        this.session = session;
    }

    @Override
    public void run() {
        try {
            IvrMenu details = IvrMenu.loadFromApi(info.getContext(), session.getIvr());
            // A null menu means no UI task is posted, so the IVR box keeps its current visibility.
            if (details != null) {
                if (session.getIvrOptionPressed() != null) {
                    details.setLabel(session.getIvrOptionPressed());
                }
                ((Activity) info.getContext()).runOnUiThread(new ApplyCallDetailsTask(this, details));
            }
        } catch (Exception error) {
            // Load failures are only logged, leaving the IVR box as it was.
            Log.e(CallInfo.getLogTag(), error.getMessage(), error);
        }
    }
}
