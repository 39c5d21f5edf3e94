/*
 * Sets the pager's animated flag through WrapContentViewPager.setAnimated when an animation starts
 * and clears it when the animation ends; repeats leave the flag unchanged.
 */
package app.call.detail;

import android.view.animation.Animation;

import co.oblanix.business.app.ui.calldetail.WrapContentViewPager;

public class PagerAnimationListener implements Animation.AnimationListener {
    public final WrapContentViewPager pager;
    public PagerAnimationListener(WrapContentViewPager pager) {
        this.pager = pager;
    }
    @Override
    public void onAnimationStart(Animation animation) {
        WrapContentViewPager.setAnimated(pager, true);
    }
    @Override
    public void onAnimationEnd(Animation animation) {
        WrapContentViewPager.setAnimated(pager, false);
    }
    @Override
    public void onAnimationRepeat(Animation animation) {}
}
