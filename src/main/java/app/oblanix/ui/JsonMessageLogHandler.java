/*
 * Same event path as JsonMessageHandler: each Pusher event's data is parsed into a JSONObject and
 * passed to processPusherEvent.
 */
package app.oblanix.ui;

import android.util.Log;

import co.oblanix.business.app.TokyActivity;

import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.SubscriptionEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessageLogHandler implements SubscriptionEventListener {
  public final TokyActivity activity;

  public JsonMessageLogHandler(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void onEvent(PusherEvent pusherEvent) {
    try {
      JSONObject event = new JSONObject(pusherEvent.getData());
      this.activity.processPusherEvent(event);
    } catch (JSONException e) {
      // Parse failures go to the Android log under the activity's tag instead of standard error,
      // and the event is dropped.
      Log.e(TokyActivity.getTag(this.activity), e.getMessage(), e);
    }
  }
}
