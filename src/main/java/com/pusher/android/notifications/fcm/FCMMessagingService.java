/*
 * Firebase messaging service that logs each received message and forwards it to the static
 * listener a when one is set.
 */
package com.pusher.android.notifications.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.pusher.pushnotifications.PushNotificationReceivedListener;

public class FCMMessagingService extends FirebaseMessagingService {

    /**
     * Static, so one listener is shared by every instance; messages arriving while it is null are
     * only logged.
     */
    static public PushNotificationReceivedListener a;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("PFCMListenerService", "Received from FCM: " + message);

        if (a != null) {
            a.onMessageReceived(message);
        }
    }
}
