/*
 * Plays a ripple on both answer animation views: each grows to 1.7x scale while fading out over
 * 1300 ms, then returns to normal. Afterward it schedules the arrow animation runnable on the
 * arrow handler.
 */
package app.incall.callbacks.ui;

import co.oblanix.business.app.incall.ui.SimpleInCallAnswerControls;

public class ControlsFadeTask implements Runnable {
    public final SimpleInCallAnswerControls controls;

    public ControlsFadeTask(SimpleInCallAnswerControls controls) {
        this.controls = controls;
    }

    @Override
    public void run() {
        // The reject view is reset in ResetAnswerButtonsTask; the accept view is reset in the
        // lambda below, back to scale 1 and alpha 1.
        SimpleInCallAnswerControls.getRejectAnimView(controls).animate().scaleX(1.7f).scaleY(1.7f).alpha(0.0f).setDuration(1300).withEndAction(new ResetAnswerButtonsTask(this));
        SimpleInCallAnswerControls.getAcceptAnimView(controls).animate().scaleX(1.7f).scaleY(1.7f).alpha(0.0f).setDuration(1300).withEndAction(() -> {
            SimpleInCallAnswerControls.getAcceptAnimView(controls).setScaleX(1.0f);
            SimpleInCallAnswerControls.getAcceptAnimView(controls).setScaleY(1.0f);
            SimpleInCallAnswerControls.getAcceptAnimView(controls).setAlpha(1.0f);
        });
        // The delay is counted from now, so 1500 ms leaves about 200 ms after the 1300 ms ripple
        // before the arrows start.
        SimpleInCallAnswerControls.getArrowHandler(controls).postDelayed(SimpleInCallAnswerControls.getArrowAnimRunnable(controls), 1500);
    }
}
