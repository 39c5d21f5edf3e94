/*
 * Calls back the caller of the shown log entry: it dismisses the detail dialog, records the call
 * action with the caller number, and opens the host activity's dialer with that number.
 */
package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.getCallItem;
import static app.calllog.ui.CallLogDetailDialog.getEventTracker;

import android.view.View;

import co.oblanix.business.app.TokyActivity;

public class CallClickListener implements View.OnClickListener {

    public final CallLogDetailDialog fragment;

    public CallClickListener(CallLogDetailDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
        getEventTracker(fragment).sendAction("action_call", getCallItem(fragment).details.getCaller().getNumber());
        ((TokyActivity)fragment.getActivity()).openDialer(getCallItem(fragment).details.getCaller().getNumber(), true);

    }
}
