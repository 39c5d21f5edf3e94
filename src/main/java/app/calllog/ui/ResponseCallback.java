package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.TAG;
import static app.calllog.ui.CallLogDetailDialog.refreshOnUi;
import static app.calllog.ui.CallLogDetailDialog.setCallItem;

import android.util.Log;
import android.view.View;

import e.g.e.x;
import e.g.e.z;

import java.io.IOException;

import app.call.history.CallHistoryItem;
import o.O;

/**
 * Callback for the call detail request. Every failure path ends in refreshOnUi.
 */
public class ResponseCallback implements o.g_2 {

    public final CallLogDetailDialog fragment;
    public final View view;

    public ResponseCallback(CallLogDetailDialog fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void a(o.f_2 call, IOException e) {
        Log.e(TAG, "failure");
        refreshOnUi(fragment);
    }

    @Override
    public void a(o.f_2 call, O response) throws IOException {
        // Only successful responses are parsed, and the body's "result" object becomes the call
        // item.
        if (response.f()) {
            String responseData = response.a().f();
            Log.d(TAG, "success");
            Log.d(TAG, "data = " + responseData);
            try {
                x resultObj = new z().a(responseData).i().c("result");
                CallHistoryItem item =  CallHistoryItem.parseCall(
                        fragment.getContext(), resultObj);
                // A null parse is treated as a failure.
                if (item == null) {
                    refreshOnUi(fragment);
                } else {
                    Log.d(TAG, "Entry ===");
                    Log.d(TAG, item.toString());
                    // The item is stored before the UI update is posted, so binding reads the new
                    // value.
                    setCallItem(fragment, item);
                    fragment.getActivity().runOnUiThread(new UpdateViewRunnable(ResponseCallback.this));
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
                refreshOnUi(fragment);
            }
        } else {
            Log.e(TAG, "bad response");
            Log.e(TAG, response.a().f());
            refreshOnUi(fragment);
        }
    }
}
