/*
 * Opens the call's integration link in whatever activity handles ACTION_VIEW for that URI,
 * recording the action with the link first. Any failure, such as no activity handling the URI, is
 * logged. While an activity exists, the failure is also reported as a toast on the UI thread
 * through ReportErrorRunnable.
 */
package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.TAG;
import static app.calllog.ui.CallLogDetailDialog.getCallItem;
import static app.calllog.ui.CallLogDetailDialog.getEventTracker;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;
import android.view.View;

public class IntegrationClickListener implements View.OnClickListener {

    public final CallLogDetailDialog fragment;

    public IntegrationClickListener(CallLogDetailDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        try {
            String integrationUrl = getCallItem(fragment).getIntegrationId();
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(integrationUrl));
            // The event is sent before startActivity, so it is recorded even when the launch
            // fails.
            getEventTracker(fragment).sendAction("action_integration", integrationUrl);
            fragment.startActivity(i);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.getActivity().runOnUiThread(new ReportErrorRunnable(this));
        }
    }
}
