/*
 * A ViewPager that treats any RecyclerView under the touch as able to scroll. The pager then
 * leaves horizontal drags over lists to the list instead of turning pages, and other views get the
 * default check.
 */
package co.oblanix.business.app.util;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

public class NoSwipePager extends ViewPager {

    public NoSwipePager(Context context, AttributeSet attr){
        super(context,attr);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        // Returns true for any RecyclerView, whatever the drag direction dx and whether the list
        // can actually scroll that way.
        if (v instanceof RecyclerView) {
            return true;
        } else {
            return super.canScroll(v, checkV, dx, x, y);
        }

    }
}
