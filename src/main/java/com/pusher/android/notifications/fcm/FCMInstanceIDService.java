/*
 * Empty subclass of Firebase's instance ID service that adds no behaviour of its own.
 */
package com.pusher.android.notifications.fcm;

import com.google.firebase.iid.FirebaseInstanceIdService;

public class FCMInstanceIDService
    extends FirebaseInstanceIdService {

}
