/*
 * Animates a WrapContentViewPager's layout height linearly from startHeight by heightDelta,
 * writing the new height into its layout params and requesting a layout on every frame.
 */
package app.call.detail;

import android.view.animation.Animation;
import android.view.animation.Transformation;

import co.oblanix.business.app.ui.calldetail.WrapContentViewPager;

public class HeightAnimation extends Animation {

    public final int targetHeight;
    public final WrapContentViewPager pager;
    public final int startHeight;
    public final int heightDelta;

    public HeightAnimation(WrapContentViewPager pager, int targetHeight, int heightDelta, int startHeight) {

        this.pager = pager;
        this.targetHeight = targetHeight;
        this.heightDelta = heightDelta;
        this.startHeight = startHeight;

    }


    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {

        // The final frame writes targetHeight directly, so truncation from the int cast cannot
        // leave the pager short. For example, start 200 and delta 100 at time 0.5 gives 250.
        // targetHeight is not checked against start plus delta.
        if (interpolatedTime >= 1) {
            pager.getLayoutParams().height = targetHeight;
        } else {
            int newHeight = startHeight + (int) (heightDelta * interpolatedTime);
            pager.getLayoutParams().height = newHeight;
        }

        pager.requestLayout();
    }

    @Override
    public boolean willChangeBounds() {
        // Reports that the animation changes the view's bounds, since each frame resizes the
        // pager.
        return true;
    }
}
