/*
 * Runnable that restores the reject animation view of its holder's answer controls to full size
 * and full opacity, undoing any scale or fade applied to it.
 */
package app.incall.callbacks.ui;

import co.oblanix.business.app.incall.ui.SimpleInCallAnswerControls;

public class ResetAnswerButtonsTask implements Runnable {
    public final ControlsFadeTask holder;

    public ResetAnswerButtonsTask(ControlsFadeTask holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        SimpleInCallAnswerControls.getRejectAnimView(holder.controls).setScaleX(1.0f);
        SimpleInCallAnswerControls.getRejectAnimView(holder.controls).setScaleY(1.0f);
        SimpleInCallAnswerControls.getRejectAnimView(holder.controls).setAlpha(1.0f);
    }
}
