/* Stand-in for the part of the old support library (before androidx) that the served swipy 1.2.3
   calls: no registry here serves that library, and androidx has other package names. */
package android.support.v4.view;

import android.view.MotionEvent;

/** The calls SwipyRefreshLayout makes, answered by MotionEvent itself. */
public class MotionEventCompat {

    public static int getActionMasked(MotionEvent event) {
        return event.getActionMasked();
    }

    public static int getActionIndex(MotionEvent event) {
        return event.getActionIndex();
    }

    public static int getPointerId(MotionEvent event, int pointerIndex) {
        return event.getPointerId(pointerIndex);
    }

    public static int findPointerIndex(MotionEvent event, int pointerId) {
        return event.findPointerIndex(pointerId);
    }

    public static float getY(MotionEvent event, int pointerIndex) {
        return event.getY(pointerIndex);
    }
}
