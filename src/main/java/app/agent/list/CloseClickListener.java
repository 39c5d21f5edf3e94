/*
 * Closes the dialog it was built with; the dialog's onCreateView attaches it to the close button.
 */
package app.agent.list;

import android.view.View;

public class CloseClickListener implements View.OnClickListener {
    public final HuaweiProtectedAppsDialog dialog;

    public CloseClickListener(HuaweiProtectedAppsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
