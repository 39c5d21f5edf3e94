package com.pusher.pushnotifications;

import android.app.Activity;
import android.content.Context;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Stand-in for the Pusher Beams push SDK, which no registry here serves. It keeps the device's
 * interests (the channels whose pushes the device gets) and the listener of the activity that is
 * shown, as the app sets them.
 */
public class PushNotifications {
    public static String instanceId;
    public static final Set<String> interests = new LinkedHashSet<>();
    public static Activity visibleActivity;
    public static PushNotificationReceivedListener visibleListener;

    public static void start(Context context, String instanceId) {
        PushNotifications.instanceId = instanceId;
    }

    public static synchronized void setDeviceInterests(Set<String> interests) {
        PushNotifications.interests.clear();
        PushNotifications.interests.addAll(interests);
    }

    public static synchronized void clearDeviceInterests() {
        interests.clear();
    }

    public static void setOnMessageReceivedListenerForVisibleActivity(Activity activity,
            PushNotificationReceivedListener listener) {
        visibleActivity = activity;
        visibleListener = listener;
    }
}
