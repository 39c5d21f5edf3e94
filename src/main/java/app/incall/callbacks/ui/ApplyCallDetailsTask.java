/*
 * Runs on the UI thread after LoadCallDetailsTask has fetched an IVR menu. It shows the IVR box on
 * the loader's CallInfo and fills in the menu name and label.
 */
package app.incall.callbacks.ui;

import android.view.View;

import co.oblanix.business.app.incall.ui.CallInfo;

import app.incall.IvrMenu;

public class ApplyCallDetailsTask implements Runnable {
    public final LoadCallDetailsTask loader;
    public final IvrMenu details;

    public ApplyCallDetailsTask(LoadCallDetailsTask loader, IvrMenu details) {
        this.loader = loader;
        this.details = details;
    }

    @Override
    public void run() {
        CallInfo.getIvrBox(loader.info).setVisibility(View.VISIBLE);
        CallInfo.getIvrName(loader.info).setText(details.getName());
        // The label is the pressed option when the loader copied it from the session; otherwise it
        // is the label the menu came with.
        CallInfo.getIvrOptionPressed(loader.info).setText(details.getLabel());
    }
}
