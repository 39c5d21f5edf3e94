/*
 * Makes a ViewPager take the natural height of its current page, changing height with an animation
 * instead of a jump. onMeasure measures the current fragment's view with an unspecified height,
 * then either measures itself at exactly that height or, when a height is already set, starts a
 * 300 ms HeightAnimation. It also raises the animated flag, so further measures skip the resize.
 */
package co.oblanix.business.app.ui.calldetail;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.call.detail.HeightAnimation;
import app.call.detail.PagerAnimationListener;

public class WrapContentViewPager extends ViewPager {

	public WrapContentViewPager(Context context) {
		super(context);
	}

	public WrapContentViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * While true, onMeasure passes the incoming height spec through unchanged; this class never
	 * sets it back to false itself, and setAnimated is the way to clear it.
	 */
	public Boolean animated = false;

	public static void setAnimated(WrapContentViewPager pager, Boolean animated) {
		pager.animated = animated;
	}

    /**
     * Sizes the pager to the height of its current page, animating the
     * change when the pager already has a height
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    	int height = 0;

        if(!animated && getAdapter() != null){
        	// The adapter must be a FragmentPagerAdapter. A page whose view has not been created
        	// yet leaves height at 0.
        	View innerView = ((FragmentPagerAdapter)getAdapter()).getItem(getCurrentItem()).getView();
            if (innerView != null) {
            	innerView.measure(widthMeasureSpec,
						MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
				height = innerView.getMeasuredHeight();
			}

			int newHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
			// Example: a layout height of 200 and a page measuring 320 start an animation with
			// target 320, change 120 and start 200; a layout height of 0 applies the 320 spec
			// directly.
			if (getLayoutParams().height != 0 && heightMeasureSpec != newHeight) {

				int currentHeight = getLayoutParams().height;
				Animation animation = new HeightAnimation(this, height, height - currentHeight, currentHeight);
				animation.setAnimationListener(new PagerAnimationListener(this));
				animation.setDuration(300);
				startAnimation(animation);
				animated = true;
			} else {
				heightMeasureSpec = newHeight;
			}
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
