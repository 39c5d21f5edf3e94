/* Stand-in for the part of the old support library (before androidx) that the served swipy 1.2.3
   calls: no registry here serves that library, and androidx has other package names. */
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/** The calls SwipyRefreshLayout makes, answered by the framework's own View methods. */
public class ViewCompat {

    public static boolean canScrollVertically(View view, int direction) {
        return view.canScrollVertically(direction);
    }

    public static float getScaleX(View view) {
        return view.getScaleX();
    }

    public static void setScaleX(View view, float value) {
        view.setScaleX(value);
    }

    public static void setScaleY(View view, float value) {
        view.setScaleY(value);
    }

    public static void setElevation(View view, float elevation) {
        view.setElevation(elevation);
    }

    public static void setLayerType(View view, int layerType, Paint paint) {
        view.setLayerType(layerType, paint);
    }

    /** The ViewGroup method is protected; the support library reached it the same way. */
    public static void setChildrenDrawingOrderEnabled(ViewGroup viewGroup, boolean enabled) {
        try {
            Method method = ViewGroup.class.getDeclaredMethod("setChildrenDrawingOrderEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(viewGroup, enabled);
        } catch (Exception e) {
            // the children are then drawn in their usual order
        }
    }
}
