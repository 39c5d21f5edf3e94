/*
 * Handles the OkHttp reply for a call detail request. A successful body is parsed as JSON, and its
 * result object is turned into a CallHistoryItem and stored on the dialog. The view is then
 * rebound on the UI thread through UpdateViewRunnable. A network failure, a non-success status, a
 * null item and any parse exception all end in refreshOnUi instead.
 */
package app.calllog.ui;

import static app.calllog.ui.CallLogDetailDialog.TAG;
import static app.calllog.ui.CallLogDetailDialog.refreshOnUi;
import static app.calllog.ui.CallLogDetailDialog.setCallItem;

import android.util.Log;
import android.view.View;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import app.call.history.CallHistoryItem;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ResponseCallback implements Callback {

    public final CallLogDetailDialog fragment;
    public final View view;

    public ResponseCallback(CallLogDetailDialog fragment, View view) {
        this.fragment = fragment;
        this.view = view;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.e(TAG, "failure");
        refreshOnUi(fragment);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // An OkHttp body can be read only once, so it is kept in a string for both logging and
            // parsing.
            String responseData = response.body().string();
            Log.d(TAG, "success");
            Log.d(TAG, "data = " + responseData);
            try {
                // A body shaped like {"result":{...}} yields the inner object; if the result key
                // is absent, Gson returns null, and that null is passed on to parseCall.
                JsonObject resultObj = new JsonParser().parse(responseData).getAsJsonObject().getAsJsonObject("result");
                CallHistoryItem item =  CallHistoryItem.parseCall(
                        fragment.getContext(), resultObj);
                if (item == null) {
                    refreshOnUi(fragment);
                } else {
                    Log.d(TAG, "Entry ===");
                    Log.d(TAG, item.toString());
                    // The item is stored before the UI runnable is posted, so UpdateViewRunnable
                    // binds the new data.
                    setCallItem(fragment, item);
                    fragment.getActivity().runOnUiThread(new UpdateViewRunnable(ResponseCallback.this));
                }
            } catch (Exception ex) {
                Log.e(TAG, ex.getMessage(), ex);
                refreshOnUi(fragment);
            }
        } else {
            Log.e(TAG, "bad response");
            Log.e(TAG, response.body().string());
            refreshOnUi(fragment);
        }
    }
}
