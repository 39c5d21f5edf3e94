/*
 * Hides the CallInfo profile picture with GONE, so it also gives up its layout space.
 */
package app.incall.callbacks.ui;

import android.view.View;

import co.oblanix.business.app.incall.ui.CallInfo;

public class HideCallInfoTask implements Runnable {
    public final CallInfo info;

    public HideCallInfoTask(CallInfo info) {
        this.info = info;
    }

    @Override
    public void run() {
        CallInfo.getProfilePicture(info).setVisibility(View.GONE);
    }
}
