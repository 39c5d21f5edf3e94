/*
 * Swipe-to-refresh listener for SelectDidDialog that reloads numbers through the owning fragment
 * when the list is pulled from the top.
 */
package app.sms.inbox.dialog;

import android.util.Log;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;
import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public class RefreshListener implements SwipyRefreshLayout.OnRefreshListener  {

    private final SelectDidDialog dialog;

    public RefreshListener (SelectDidDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        // Swipes from the bottom edge are ignored, so only a top pull triggers a reload.
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            Log.d(SelectDidDialog.getLogTag(), "onRefresh: TOP -- update numbers");
            dialog.getFragment().loadNumbers(true);
        }
    }
}
