package app.oblanix.ui;

import android.util.Log;

import co.oblanix.business.app.TokyActivity;

import e.k.b.a.e_2;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMessageLogHandler implements e_2 {
  public final TokyActivity activity;

  public JsonMessageLogHandler(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void a(String channelName, String eventName, String data) {
    // Works like JsonMessageHandler, but malformed payloads are logged under the activity tag.
    // Channel and event names go unused.
    try {
      JSONObject event = new JSONObject(data);
      this.activity.processPusherEvent(event);
    } catch (JSONException e) {
      Log.e(TokyActivity.getTag(this.activity), e.getMessage(), e);
    }
  }
}
