/* Stand-in for the two classes of the old support library (support-compat) that the served swipy
   1.2.3 calls; the old support library is not served here and androidx no longer has them. */
package android.support.v4.view;

import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;

import java.lang.reflect.Method;

/** The View helpers SwipyRefreshLayout uses, done with the platform's own View methods. */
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

    /** ViewGroup's method is protected, so it is reached by reflection, as the support library did. */
    public static void setChildrenDrawingOrderEnabled(ViewGroup viewGroup, boolean enabled) {
        try {
            Method method = ViewGroup.class.getDeclaredMethod("setChildrenDrawingOrderEnabled", boolean.class);
            method.setAccessible(true);
            method.invoke(viewGroup, enabled);
        } catch (ReflectiveOperationException e) {
            // the drawing order stays as it is
        }
    }
}
