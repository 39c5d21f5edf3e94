/*
 * Opens the SMS screen for the caller of the shown log entry. It dismisses the dialog and builds a
 * bundle with the caller number under from_number and from_internal set to true. It records the
 * action and passes the bundle to the host activity's openSms.
 */
package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.getCallItem;
import static app.calllog.ui.CallLogDetailDialog.getEventTracker;

import android.os.Bundle;
import android.view.View;

import co.oblanix.business.app.TokyActivity;

public class SmsClickListener implements View.OnClickListener {

    public final CallLogDetailDialog fragment;

    public SmsClickListener(CallLogDetailDialog fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.dismiss();
        Bundle data = new Bundle();
        data.putString("from_number", getCallItem(fragment).details.getCaller().getNumber());
        data.putBoolean("from_internal", true);
        getEventTracker(fragment).sendAction("action_sms", getCallItem(fragment).details.getCaller().getNumber());
        ((TokyActivity) fragment.getActivity()).openSms(data);
    }
}
