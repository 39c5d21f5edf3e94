package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

import e.k.b.a.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessageHandler implements e_2 {
  public final TokyActivity activity;

  public JsonMessageHandler(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void a(String channelName, String eventName, String data) {
    // Malformed JSON is printed and dropped. Channel and event names are not used.
    try {
      JSONObject event = new JSONObject(data);
      this.activity.processPusherEvent(event);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }
}
