/*
 * Plays a pulse along the three accept arrows, where each fade starts when the one before it ends.
 * It then schedules the runnable that the controls return for reject, on the shared animation
 * handler.
 */
package app.incall.callbacks.ui;

import co.oblanix.business.app.incall.ui.SimpleInCallAnswerControls;

public class AnswerPulseSequenceB implements Runnable {
    public final SimpleInCallAnswerControls controls;

    public AnswerPulseSequenceB(SimpleInCallAnswerControls controls) {
        this.controls = controls;
    }

    @Override
    public void run() {
        // Each arrow fades to full alpha over 500 ms. When one finishes, the arrow before it drops
        // toward transparent and the next fade starts, so the chain lasts about 1500 ms.
        SimpleInCallAnswerControls.getAcceptFirstArrow(controls).animate().alpha(1.0f).setDuration(500).withEndAction(() -> {
            SimpleInCallAnswerControls.getAcceptFirstArrow(controls).setAlpha(0.5f);
            SimpleInCallAnswerControls.getAcceptSecondArrow(controls).animate().alpha(1.0f).setDuration(500).withEndAction(() -> {
                SimpleInCallAnswerControls.getAcceptFirstArrow(controls).setAlpha(0.0f);
                SimpleInCallAnswerControls.getAcceptSecondArrow(controls).setAlpha(0.5f);
                SimpleInCallAnswerControls.getAcceptThirdArrow(controls).animate().alpha(1.0f).setDuration(500).withEndAction(() -> {
                    // At the end of the chain, the second and third arrows are cleared to alpha 0,
                    // so every arrow ends hidden.
                    SimpleInCallAnswerControls.getAcceptThirdArrow(controls).setAlpha(0.0f);
                    SimpleInCallAnswerControls.getAcceptSecondArrow(controls).setAlpha(0.0f);
                });
            });
        });
        // The 1500 ms delay is counted from this call, not from the end of the chain, and equals
        // three 500 ms fades back to back.
        SimpleInCallAnswerControls.getAnimHandler(controls).postDelayed(SimpleInCallAnswerControls.getRejectRunnable(controls), 1500);
    }
}
