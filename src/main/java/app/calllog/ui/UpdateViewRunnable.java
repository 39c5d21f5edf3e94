/*
 * Runs on the UI thread after ResponseCallback stores a new call item: it binds the item's details
 * into the captured view, refreshes the list, then hides the loading layout.
 */
package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.bindCallDetailsOf;
import static app.calllog.ui.CallLogDetailDialog.getLoadingLayout;
import static app.calllog.ui.CallLogDetailDialog.refreshList;

import android.view.View;

public class UpdateViewRunnable implements Runnable {

    public final ResponseCallback owner;

    public UpdateViewRunnable(ResponseCallback owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
            bindCallDetailsOf(owner.fragment, owner.view);
            refreshList(owner.fragment);
            getLoadingLayout(owner.fragment).setVisibility(View.GONE);
    }
}
