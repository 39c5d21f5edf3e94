package com.pusher.pushnotifications;

import com.google.firebase.messaging.RemoteMessage;

/**
 * Stand-in for the Pusher Beams push SDK (see PushNotifications): gets the pushes that arrive
 * while its activity is shown.
 */
public interface PushNotificationReceivedListener {
    void onMessageReceived(RemoteMessage remoteMessage);
}
