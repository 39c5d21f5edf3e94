package app.calls.rating;

import android.util.Log;

import java.io.IOException;

import o.O;
import o.f_2;
import o.g_2;

/**
 * The outcome is only logged. The user already saw the feedback toast when the request was posted.
 */
public class ReportCallback implements g_2 {
    public final SubmitClickListener submitter;

    public ReportCallback(SubmitClickListener submitter) {
        this.submitter = submitter;
    }

    @Override
    public void a(f_2 call, IOException e) {
        final String message = "onFailure => rateCall";
        Log.e(RateCallDialog.logTag(), message);
    }

    @Override
    public void a(f_2 call, O response) throws IOException {
        if (response.f()) {
            final String message = "response SUCCESSFUL => rateCall";
            Log.d(RateCallDialog.logTag(), message);
            return;
        }

        // The whole response is logged for any unsuccessful status.
        Log.e(RateCallDialog.logTag(), response.toString());
        Log.e(RateCallDialog.logTag(), "response unsuccessful => rateCall");
    }
}
