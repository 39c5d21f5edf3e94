/*
 * Handles a tap on a call-log row's call button. If the active leg's isTokyUser check holds, it
 * records an event_call action and starts a call task addressed by the encoded email and best
 * name. Otherwise it records action_call with the number and opens the dialer on it. Any
 * exception, including a failed cast when the adapter's activity is not a TokyActivity, is logged
 * and swallowed.
 */
package app.call.history;

import android.util.Log;
import android.view.View;

import co.oblanix.business.app.TokyActivity;

import app.util.AppUtils;

public class CallClickListener implements View.OnClickListener {
    public final CallHistoryItem item;
    public final CallLogAdapter adapter;

    public CallClickListener(CallLogAdapter adapter, CallHistoryItem item) {
        this.adapter = adapter;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            if (item.details.getActiveLeg().isTokyUser()) {
                Log.d(CallLogAdapter.getTag(adapter), "Email to Sip = " + AppUtils.encodeEmailPlaceholder(item.details.getActiveLeg().getEmail()));
                Log.d(CallLogAdapter.getTag(adapter), "Name = " + item.details.getActiveLeg().getBestName());

                CallLogAdapter.getDirectory(adapter).sendAction("event_call", item.details.getActiveLeg().getEmail());

                ((TokyActivity) CallLogAdapter.getActivity(adapter)).startCallTask(AppUtils.encodeEmailPlaceholder(item.details.getActiveLeg().getEmail()),
                        item.details.getActiveLeg().getBestName());
            } else {
                CallLogAdapter.getDirectory(adapter).setAction("action_call", item.details.getActiveLeg().getNumber());

                ((TokyActivity) CallLogAdapter.getActivity(adapter)).showDialer(item.details.getActiveLeg().getNumber());
            }
        } catch (Exception ex) {
            Log.e(CallLogAdapter.getTag(adapter), ex.getMessage(), ex);
        }
    }
}
