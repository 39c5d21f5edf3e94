/*
 * OkHttp callback for the call metadata request. A successful body is parsed as JSON, and its
 * "result" object becomes a CallHistoryItem. That item is stored as the fragment's callRecord, and
 * ShowContentRunnable is posted to the UI thread; it shows the content and starts loading the
 * details. A network failure, a non-success status, a parse error or a null record each end in the
 * fragment's error state.
 */
package app.call.tags;

import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import app.call.history.CallHistoryItem;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MetadataCallback implements Callback {
  public final CallDetailFragment fragment;

  public MetadataCallback(CallDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onFailure(Call call, IOException e) {
    Log.e(CallDetailFragment.TAG, "failure");
    CallDetailFragment.showErrorStateFrom(this.fragment);
  }

  @Override
  public void onResponse(Call call, Response response) throws IOException {
    if (response.isSuccessful()) {
      // string() consumes the body, so it is read once and kept in data for both logging and
      // parsing.
      String data = response.body().string();
      Log.d(CallDetailFragment.TAG, "success");
      Log.d(CallDetailFragment.TAG, "data = " + data);
      try {
        JsonObject json = new JsonParser().parse(data).getAsJsonObject();
        JsonObject jsonObject = json.getAsJsonObject("result");

        CallHistoryItem record =
            CallHistoryItem.parseCall(this.fragment.getContext(), jsonObject);

        // A null from parseCall is handled like a failure, and nothing is posted to the UI.
        if (record == null) {
          CallDetailFragment.showErrorStateFrom(this.fragment);
        } else {
          Log.d(CallDetailFragment.TAG, "Entry ===");
          Log.d(CallDetailFragment.TAG, record.toString());
          // callRecord is set before the post, so ShowContentRunnable and the loadDetails call it
          // makes already see the new record.
          this.fragment.callRecord = record;
          this.fragment.getActivity()
                .runOnUiThread(new ShowContentRunnable(this));
        }
      } catch (Exception e) {
        // This catch covers malformed JSON, a body that is not an object, errors thrown by
        // parseCall, and errors from the post itself; each leads to the error state.
        Log.e(CallDetailFragment.TAG, e.getMessage(), e);
        CallDetailFragment.showErrorStateFrom(this.fragment);
      }
    } else {
      Log.e(CallDetailFragment.TAG, "bad response");
      Log.e(CallDetailFragment.TAG, response.body().string());
      CallDetailFragment.showErrorStateFrom(this.fragment);
    }
  }
}
