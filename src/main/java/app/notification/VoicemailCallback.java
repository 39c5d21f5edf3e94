package app.notification;

import android.util.Log;

import co.oblanix.business.app.ui.notifications.NotificationActivity;

import java.io.IOException;

import o.O;

/**
 * On success, switches the host activity to tab 2, 1. If the fragment is detached or hosted by
 * another activity, the error is caught and logged. Failures are only logged.
 */
public class VoicemailCallback implements o.g_2 {
    public final NotificationFragment fragment;

    public VoicemailCallback(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void a(o.f_2 call, IOException e) {
        Log.d(NotificationFragment.TAG, "voicemail failure");
    }

    @Override
    public void a(o.f_2 call, O response) throws IOException {
        if( response.f() ) {
            Log.d(NotificationFragment.TAG, "voicemail success");

            try {
                ((NotificationActivity) fragment.getContext()).showTab(2, 1);
            } catch (Exception er) {
                Log.e(NotificationFragment.TAG, er.getMessage(), er);
            }
        } else {
            Log.e(NotificationFragment.TAG, "bad response = " + response.toString());
        }
    }
}
