package com.pusher.android.notifications.fcm;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import e.k.a.a.a.a_2;

public class FCMMessagingService extends FirebaseMessagingService {

    static public a_2 a;

    @Override
    public void onMessageReceived(RemoteMessage message) {
        Log.d("PFCMListenerService", "Received from FCM: " + message);

        // While the static field is null, each message is only logged and then dropped.
        if (a != null) {
            a.onMessageReceived(message);
        }
    }
}
