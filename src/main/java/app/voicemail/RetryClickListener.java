/*
 * Retry button handler: swaps the retry panel for the loading view, then asks the fragment to
 * reload with loadVoicemails(true).
 */
package app.voicemail;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {
  public final VoicemailFragment fragment;

  public RetryClickListener(VoicemailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    fragment.getLoadingLayout().setVisibility(View.VISIBLE);
    fragment.getRetryLayout().setVisibility(View.GONE);
    fragment.loadVoicemails(true);
  }
}
