package app.voicemail;

import android.util.Log;

import java.io.IOException;

import o.O;

/**
 * Only logs the outcome of the mark-all-read request. Local read flags are not changed here.
 */
public class MarkAllReadCallback implements o.g_2 {
  public final VoicemailFragment fragment;

  public MarkAllReadCallback(VoicemailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void a(o.f_2 call, final IOException e) {
    e.printStackTrace();
  }

  @Override
  public void a(o.f_2 call, O response)
      throws IOException {
    if (response.f()) {
      response.a().f();
      Log.d(VoicemailFragment.TAG, "markAllAsRead Success");
    } else {
      Log.e(VoicemailFragment.TAG, "bad response");
      Log.e(VoicemailFragment.TAG, response.a().f());

    }


  }
}
