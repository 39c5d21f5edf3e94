/*
 * Redraws all rows of the held adapter; VoicemailAdapter.setCurrentPlaying posts it to the UI
 * thread.
 */
package app.voicemail;

public class NotifyAdapterAfterSetPlaying implements Runnable {
  public final VoicemailAdapter adapter;

  public NotifyAdapterAfterSetPlaying(VoicemailAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    adapter.notifyDataSetChanged();
  }
}
