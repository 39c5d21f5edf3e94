/*
 * Handles the result of an asynchronous OkHttp request that archives an SMS channel. A transport
 * failure is sent to Crashlytics and logged, and any received response is logged by status and
 * then closed.
 */
package app.sms.channels;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class ArchiveSmsCallback implements Callback {

    private final SmsChannelFragment fragment;

    public ArchiveSmsCallback (SmsChannelFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        FirebaseCrashlytics.getInstance().recordException(e);
        Log.e(SmsChannelFragment.TAG, "onFailure => archiveSmsChannel");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            Log.d(SmsChannelFragment.TAG, "response SUCCESSFUL => archiveSmsChannel");
        }
        else {
            Log.e(SmsChannelFragment.TAG, "response unsuccessful => archiveSmsChannel");
        }
        // Closes the unread body in both branches, which releases the connection.
        response.close();
    }
}
