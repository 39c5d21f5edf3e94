/*
 * OkHttp callback for the call detail request. On success the "result" object is parsed into a
 * CallDetail and cached under the call id unless the call is still live. The detail is then handed
 * to the fragment to show, and the skeleton is turned off. A failure, a non-success status, or any
 * exception while parsing, caching or showing leads to the error state; exceptions are also sent
 * to Crashlytics.
 */
package app.call.tags;

import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;

import app.call.detail.CallDetail;
import app.prefs.CallDetailCache;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class NotesCallback implements Callback {
  public final CallDetailFragment fragment;

  public NotesCallback(CallDetailFragment fragment) {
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
      String data = response.body().string();
      Log.d(CallDetailFragment.TAG, "success");
      Log.d(CallDetailFragment.TAG, "data = " + data);
      try {
        JsonObject json = new JsonParser().parse(data).getAsJsonObject();
        JsonObject jsonObject = json.getAsJsonObject("result");
        CallDetail callDetail = CallDetail.fromJson(
            CallDetailFragment.getContextOf(this.fragment), jsonObject);

        // Live calls are not cached, so a later open fetches them again; the cache stores the raw
        // "result" JSON text, not the parsed object.
        if (callDetail != null && callDetail.isLive() == false) {
          CallDetailCache.saveCallDetail(
              CallDetailFragment.getContextOf(this.fragment),
              this.fragment.callRecord.getCallId(), jsonObject.toString());
        }

        // callDetail may be null here if fromJson returned null; it is passed on as is.
        CallDetailFragment.showDetailsFrom(this.fragment, callDetail);
        // The skeleton is hidden only on this path; the error paths rely on showErrorStateFrom.
        CallDetailFragment.setSkeletonVisibleFrom(this.fragment, false);
      } catch (Exception e) {
        Log.e(CallDetailFragment.TAG, e.getMessage(), e);
        FirebaseCrashlytics.getInstance().recordException(e);
        CallDetailFragment.showErrorStateFrom(this.fragment);
      }
    } else {
      Log.e(CallDetailFragment.TAG, "bad response");
      // The error body is read only so it can be logged.
      Log.e(CallDetailFragment.TAG, response.body().string());

      CallDetailFragment.showErrorStateFrom(this.fragment);
    }
  }
}
