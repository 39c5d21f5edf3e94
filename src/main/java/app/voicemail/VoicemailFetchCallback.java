package app.voicemail;

import android.util.Log;

import java.io.IOException;

import o.O;

/**
 * Only logs the outcome of the request. Neither failure nor response changes the fragment.
 */
public class VoicemailFetchCallback implements o.g_2 {
  public final VoicemailFragment fragment;

  public VoicemailFetchCallback(VoicemailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void a(o.f_2 call, final IOException e) {
    Log.d(VoicemailFragment.TAG, "voicemail failure");
  }

  @Override
  public void a(o.f_2 call, O response)
      throws IOException {
    Log.i(VoicemailFragment.TAG, "onResponse: " + response.a().f());
    if (response.f()) {
      Log.d(VoicemailFragment.TAG, "voicemail success");

    } else {
      Log.e(VoicemailFragment.TAG, "bad response");
    }

  }
}
