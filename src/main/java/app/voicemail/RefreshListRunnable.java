/*
 * Starts a full reload: posts ShowProgressRunnable so the loading view appears on the UI thread,
 * then calls loadVoicemails(true) on the current thread.
 */
package app.voicemail;

public class RefreshListRunnable implements Runnable {
  public final VoicemailFragment fragment;

  public RefreshListRunnable(VoicemailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    // Show progress during total refresh
    fragment.getActivity().runOnUiThread(new ShowProgressRunnable(this));
    fragment.loadVoicemails(true);
  }
}
