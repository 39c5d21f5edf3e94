/* Stand-in for the two classes of the old support library (support-compat) that the served swipy
   1.2.3 calls; the old support library is not served here and androidx no longer has them. */
package android.support.v4.view;

import android.view.MotionEvent;

/** The MotionEvent helpers SwipyRefreshLayout uses, done with the platform's own methods. */
public class MotionEventCompat {

    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }

    public static int getActionIndex(MotionEvent event) {
        return event.getActionIndex();
    }

    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
