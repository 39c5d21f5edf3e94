/*
 * Shows the something_wrong string as a short toast using the detail dialog's context, then
 * dismisses that dialog.
 */
package app.calllog.ui;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class DismissToastRunnable implements Runnable {

    public final CallLogDetailDialog fragment;

    public DismissToastRunnable(CallLogDetailDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        Toast.makeText(fragment.getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
        fragment.dismiss();
    }
}
