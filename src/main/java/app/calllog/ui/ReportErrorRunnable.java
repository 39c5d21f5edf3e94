/*
 * Shows the something_wrong string as a short toast on the integration listener's dialog context;
 * IntegrationClickListener posts it to the UI thread.
 */
package app.calllog.ui;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class ReportErrorRunnable implements Runnable {

    public final IntegrationClickListener owner;

    public ReportErrorRunnable(IntegrationClickListener owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Toast.makeText(owner.fragment.getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
    }
}
