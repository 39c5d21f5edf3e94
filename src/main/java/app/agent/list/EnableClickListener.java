/*
 * Hands clicks on the dialog's enable button to HuaweiProtectedAppsDialog.launchSettings, which
 * opens the settings screen and reports failures itself.
 */
package app.agent.list;

import android.view.View;

public class EnableClickListener implements View.OnClickListener {
    public final HuaweiProtectedAppsDialog dialog;

    public EnableClickListener(HuaweiProtectedAppsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        HuaweiProtectedAppsDialog.launchSettings(dialog);
    }
}
