/*
 * Touch listener that feeds every event to a GestureDetector with long press turned off and turns
 * flings into swipe callbacks. All four direction methods forward to onSwipe. onTouchDown,
 * onTouchUp and onSwipe are empty hooks for subclasses to override.
 */
package app.incall;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class GestureTouchListener implements View.OnTouchListener {
    public final String tag = GestureTouchListener.class.getSimpleName();

    public final GestureDetector detector;

    public GestureTouchListener(Context context) {
        detector = new GestureDetector(context, new GestureListener());
        detector.setIsLongpressEnabled(false);
    }

    public void onSwipeDown() {
        onSwipe();
    }

    public void onSwipeLeft() {
        onSwipe();
    }

    public void onSwipeRight() {
        onSwipe();
    }

    public void onSwipeUp() {
        onSwipe();
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Release is reported before the detector sees the event, so onTouchUp runs even when the
        // gesture ends in a fling.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            onTouchUp();
        }
        return detector.onTouchEvent(event);
    }

    public void onTouchDown() {
    }

    public void onSwipe() {
    }

    public void onTouchUp() {
    }

    private final class GestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onDown(MotionEvent e) {
            onTouchDown();
            // Returning true on down makes the detector return true for ACTION_DOWN, so the view
            // keeps receiving the rest of the gesture.
            return true;
        }

        // Determines the fling velocity and then fires the appropriate swipe event accordingly
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            boolean result = false;
            try {
                float diffY = e2.getY() - e1.getY();
                float diffX = e2.getX() - e1.getX();
                // The larger axis wins, and a tie goes to the vertical branch. Each axis needs
                // more than 100 pixels of travel and more than 70 pixels per second of speed.
                // Example: diffX 150, diffY -40, velocityX 500 gives onSwipeRight.
                if (Math.abs(diffX) > Math.abs(diffY)) {
                    if (Math.abs(diffX) > 100 && Math.abs(velocityX) > 70) {
                        if (diffX > 0) {
                            onSwipeRight();
                        } else {
                            onSwipeLeft();
                        }
                        result = true;
                    }
                } else if (Math.abs(diffY) > 100 && Math.abs(velocityY) > 70) {
                    if (diffY > 0) {
                        onSwipeDown();
                    } else {
                        onSwipeUp();
                    }
                    result = true;
                }
            } catch (Exception ex) {
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
                ex.printStackTrace();
            }
            return result;
        }
    }


}
