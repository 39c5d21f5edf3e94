package app.notification;

import android.util.Log;

import java.io.IOException;

import o.O;

public class MarkNotificationReadCallback implements o.g_2 {
    public final NotificationFragment fragment;

    public MarkNotificationReadCallback(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * A network failure goes through the fragment's load-failure handling.
     */
    @Override
    public void a(o.f_2 call, IOException e) {
        e.printStackTrace();
        fragment.onLoadFailed();
    }

    @Override
    public void a(o.f_2 call, O response) throws IOException {
        // The unread count was lowered in markAsRead before this request was sent, and neither
        // branch here changes it.
        if (response.f()) {
            response.a().f();
            Log.d(NotificationFragment.TAG, "markNotificationAsRead Success");
            return;
        }
        Log.e(NotificationFragment.TAG, "bad response");
        Log.e(NotificationFragment.TAG, response.a().f());
        fragment.onLoadFailed();
    }
}
