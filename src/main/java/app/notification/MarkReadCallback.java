package app.notification;

import android.util.Log;

import java.io.IOException;

import o.O;

/**
 * Only logs the result of a mark-as-read request. A failure does not undo the local read flag.
 */
public class MarkReadCallback implements o.g_2 {
    public final NotificationFragment fragment;

    public MarkReadCallback(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(o.f_2 call, IOException e) {
        e.printStackTrace();
    }

    @Override
    public void a(o.f_2 call, O response) throws IOException {
        if( response.f() ) {
            response.a().f();
            Log.d(NotificationFragment.TAG, "markNotificationAsRead Success");
        } else {
            Log.e(NotificationFragment.TAG, "bad response");
            Log.e(NotificationFragment.TAG, response.a().f());
        }
    }
}
