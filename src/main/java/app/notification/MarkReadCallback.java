/*
 * Receives the OkHttp result of a mark-as-read request and only logs the outcome; an I/O failure
 * prints its stack trace.
 */
package app.notification;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MarkReadCallback implements Callback {
    public final NotificationFragment fragment;

    public MarkReadCallback(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if( response.isSuccessful() ) {
            // string() reads the body to the end and closes it; on an error status the body text
            // is logged the same way.
            response.body().string();
            Log.d(NotificationFragment.TAG, "markNotificationAsRead Success");
        } else {
            Log.e(NotificationFragment.TAG, "bad response");
            Log.e(NotificationFragment.TAG, response.body().string());
        }
    }
}
