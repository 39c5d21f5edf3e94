/*
 * Handles the OkHttp result of a voicemail request. On a successful status it asks the hosting
 * NotificationActivity to broadcast an update with the arguments 2 and 1. On an error status it
 * logs the response, and on an I/O failure it logs a short message.
 */
package app.notification;

import android.util.Log;

import co.oblanix.business.app.ui.notifications.NotificationActivity;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class VoicemailCallback implements Callback {
    public final NotificationFragment fragment;

    public VoicemailCallback(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onFailure(Call call, IOException e) {
        Log.d(NotificationFragment.TAG, "voicemail failure");
    }

    @Override
    public void onResponse(Call call, Response response) throws IOException {
        if( response.isSuccessful() ) {
            Log.d(NotificationFragment.TAG, "voicemail success");

            // getContext() is null once the fragment is detached, and the cast fails if the host
            // isn't a NotificationActivity; either case throws and is only logged.
            try {
                ((NotificationActivity) fragment.getContext()).broadcastDiscountUpdate(2, 1);
            } catch (Exception er) {
                Log.e(NotificationFragment.TAG, er.getMessage(), er);
            }
        } else {
            Log.e(NotificationFragment.TAG, "bad response = " + response.toString());
        }
        // The response is closed after both branches so its connection is released; onFailure has
        // no response to close.
        response.close();
    }
}
