/*
 * Gesture listener for the answer control: a swipe in any of the four directions stops the
 * controls' animations and notifies trigger 1, while taps alone do nothing.
 */
package app.incall.callbacks.ui;

import android.content.Context;

import app.incall.GestureTouchListener;
import co.oblanix.business.app.incall.ui.SimpleInCallAnswerControls;

public class AnswerCallTouchListener extends GestureTouchListener {
    public final SimpleInCallAnswerControls controls;

    public AnswerCallTouchListener(SimpleInCallAnswerControls controls, Context context) {
        super(context);
        this.controls = controls;
    }

    @Override
    public void onSwipe() {
        super.onSwipe();
        controls.stopAnimations();
        SimpleInCallAnswerControls.notifyTrigger(controls, 1);
    }
}
