/*
 * Redraws all rows of the held adapter; VoicemailAdapter.playVoicemail posts it to the UI thread.
 */
package app.voicemail;

public class NotifyAdapterAfterPlayVoicemail implements Runnable {
  public final VoicemailAdapter adapter;

  public NotifyAdapterAfterPlayVoicemail(VoicemailAdapter adapter) {
    this.adapter = adapter;
  }

  @Override
  public void run() {
    adapter.notifyDataSetChanged();
  }
}
