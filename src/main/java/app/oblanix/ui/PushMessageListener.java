/*
 * Push listener that passes the data payload of each received Firebase message to
 * TokyActivity.handlePushData, after logging that a message arrived.
 */
package app.oblanix.ui;

import android.util.Log;

import co.oblanix.business.app.TokyActivity;

import com.google.firebase.messaging.RemoteMessage;
import com.pusher.pushnotifications.PushNotificationReceivedListener;

import java.util.Map;

public class PushMessageListener implements PushNotificationReceivedListener {
  public final TokyActivity activity;

  public PushMessageListener(TokyActivity activity) {
    this.activity = activity;
  }

  @Override public void onMessageReceived(RemoteMessage remoteMessage) {
    Log.d(TokyActivity.getTag(activity), "onMessageReceived");
    Log.d(TokyActivity.getTag(activity), "---------- A remote message was received!");
    // Handle incoming FCM (Firebase Cloud Messaging) RemoteMessage
    if (remoteMessage.getData() == null) return;
    Map<String, String> data = remoteMessage.getData();
    // A message whose data is null or empty is ignored, so handlePushData only ever sees a
    // non-empty map.
    if (data.size() > 0) {
      TokyActivity.handlePushData(activity, data);
    }
  }
}
