package com.pusher.pushnotifications.fcm;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Stand-in for the Pusher Beams push SDK (see PushNotifications): the service the app extends to
 * get its pushes, as Firebase Cloud Messaging hands them over.
 */
public abstract class MessagingService extends FirebaseMessagingService {
}
