/*
 * OkHttp callback that only logs how a request ended: a success reads the body and drops it, an
 * error response logs its body, and a network failure prints the stack trace. No views or shared
 * state change here.
 */
package app.voicemail;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class MarkAllReadCallback implements Callback {
  public final VoicemailFragment fragment;

  public MarkAllReadCallback(VoicemailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onFailure(Call call, final IOException e) {
    e.printStackTrace();
  }

  @Override
  public void onResponse(Call call, Response response)
      throws IOException {
    if (response.isSuccessful()) {
      response.body().string();
      Log.d(VoicemailFragment.TAG, "markAllAsRead Success");
    } else {
      Log.e(VoicemailFragment.TAG, "bad response");
      Log.e(VoicemailFragment.TAG, response.body().string());

    }


  }
}
