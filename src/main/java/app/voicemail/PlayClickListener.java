/*
 * Handles a row's play button, using the row index fixed when the row was bound. It resets the
 * previously selected row's play state, then either pauses that same row or selects and plays
 * another one at once, without the bottom dialog that a row tap opens.
 */
package app.voicemail;

import android.util.Log;
import android.view.View;

public class PlayClickListener implements View.OnClickListener {
  public final VoicemailAdapter adapter;
  public final int position;

  public PlayClickListener(VoicemailAdapter adapter, int position) {
    this.adapter = adapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    Log.d(VoicemailAdapter.TAG, "btnPlay click ---");
    Log.d(VoicemailAdapter.TAG, "Position: " + position);
    Log.d(VoicemailAdapter.TAG, "Current: " + adapter.selectedPosition);
    Boolean isCurrent = false;
    if (adapter.selectedPosition != -1) // Is set, means currently playing
    {
      ((Voicemail) adapter.getVoicemails()
          .get(adapter.selectedPosition))
          .setPlayState(0);
    }

    // Example: with selection 2, a tap on row 5 resets row 2 and plays row 5; a second tap on row
    // 5 pauses it and clears the selection to -1.
    isCurrent = (position == adapter.selectedPosition);
    if (isCurrent) {
      adapter.pauseCurrent(true);
    } else {
      adapter.selectedPosition = position;
      final Voicemail vm = (Voicemail) adapter.getVoicemails()
          .get(adapter.selectedPosition);

      adapter.playVoicemail(vm);
    }
  }
}
