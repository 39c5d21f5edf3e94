/*
 * Pusher subscription listener that parses each event's data string as a JSON object and hands it
 * to the activity's processPusherEvent.
 */
package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

import com.pusher.client.channel.PusherEvent;
import com.pusher.client.channel.SubscriptionEventListener;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessageHandler implements SubscriptionEventListener {
  public final TokyActivity activity;

  public JsonMessageHandler(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void onEvent(PusherEvent pusherEvent) {
    try {
      JSONObject event = new JSONObject(pusherEvent.getData());
      this.activity.processPusherEvent(event);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
