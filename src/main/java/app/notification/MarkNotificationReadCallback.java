/*
 * Handles the reply to markAsRead: success is only logged, while a network error or non-success
 * status calls onLoadFailed, which moves to the UI thread itself because OkHttp runs these
 * callbacks on a background thread.
 */
package app.notification;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MarkNotificationReadCallback implements Callback {
    public final NotificationFragment fragment;

    public MarkNotificationReadCallback(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        e.printStackTrace();
        fragment.onLoadFailed();
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if (response.isSuccessful()) {
            // string() reads and closes the body; the text itself is not used.
            response.body().string();
            Log.d(NotificationFragment.TAG, "markNotificationAsRead Success");
            return;
        }
        Log.e(NotificationFragment.TAG, "bad response");
        Log.e(NotificationFragment.TAG, response.body().string());
        fragment.onLoadFailed();
    }
}
