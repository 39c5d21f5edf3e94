/*
 * OkHttp callback that only logs. It reads and logs the whole response body before checking the
 * status, and string() consumes the body, so it can't be read again after that. It then logs
 * success or a bad response, and a failed call is logged without its exception.
 */
package app.voicemail;

import android.util.Log;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

public class VoicemailFetchCallback implements Callback {
  public final VoicemailFragment fragment;

  public VoicemailFetchCallback(VoicemailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onFailure(Call call, final IOException e) {
    Log.d(VoicemailFragment.TAG, "voicemail failure");
  }

  @Override
  public void onResponse(Call call, Response response)
      throws IOException {
    Log.i(VoicemailFragment.TAG, "onResponse: " + response.body().string());
    if (response.isSuccessful()) {
      Log.d(VoicemailFragment.TAG, "voicemail success");

    } else {
      Log.e(VoicemailFragment.TAG, "bad response");
    }

  }
}
