/*
 * Logs the result of the quality report request and closes every response it receives, successful
 * or not, so the connection is released. Nothing here reaches the dialog or its listener.
 */
package app.calls.rating;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ReportCallback implements Callback {
    public final SubmitClickListener submitter;

    public ReportCallback(SubmitClickListener submitter) {
        this.submitter = submitter;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        // A network failure is only logged; the user is not told.
        final String message = "onFailure => rateCall";
        Log.e(RateCallDialog.logTag(), message);
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            final String message = "response SUCCESSFUL => rateCall";
            Log.d(RateCallDialog.logTag(), message);
            response.close();
            return;
        }

        // For a failed status, the response line is logged before the response is closed.
        Log.e(RateCallDialog.logTag(), response.toString());
        Log.e(RateCallDialog.logTag(), "response unsuccessful => rateCall");
        response.close();
    }
}
