/*
 * Redraws all rows of the held adapter; VoicemailAdapter.pauseCurrent posts it to the UI thread.
 */
package app.voicemail;

public class NotifyAdapterAfterPause implements Runnable {
  public final VoicemailAdapter adapter;

  public NotifyAdapterAfterPause(VoicemailAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    adapter.notifyDataSetChanged();
  }
}
