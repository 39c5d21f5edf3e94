/*
 * Opens a fixed help web page through an ACTION_VIEW intent when the dialog's description text is
 * clicked. The intent is started from the dialog fragment, so the system picks the app that views
 * it.
 */
package app.agent.list;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

public class HuaweiHelpClickListener implements View.OnClickListener {
    public final HuaweiProtectedAppsDialog dialog;

    public HuaweiHelpClickListener(HuaweiProtectedAppsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("https://support.example/hc/en-us/articles/enable-protected-app-on-huawei-smartphones"));
        dialog.startActivity(intent);
    }
}
