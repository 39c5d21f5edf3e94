/*
 * Closes the call log detail dialog when its close control is tapped, logging the tap first.
 */
package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.TAG;

import android.util.Log;
import android.view.View;

public class CloseClickListener implements View.OnClickListener {

    public final CallLogDetailDialog fragment;

    public CloseClickListener(CallLogDetailDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        Log.d(TAG, "close");
        fragment.dismiss();
    }
}
