/*
 * Toggles playback for the row's recording. A row in state 1 is set back to 0 and the player is
 * stopped. Any other row becomes the only row in state 1 and starts playing.
 */
package app.recordings;

import android.util.Log;
import android.view.View;

public class PlayButtonListener implements View.OnClickListener {
    public final RecordingsAdapter adapter;
    public final RecordingsAdapter.ViewHolder holder;

    public PlayButtonListener(RecordingsAdapter recordingsAdapter, RecordingsAdapter.ViewHolder viewHolder) {
        adapter = recordingsAdapter;
        holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        Log.d("BTN CLICKED", "play!");
        if (holder.recording.getState() == 1) {
            adapter.stopRecording(holder.recording, true);
        } else {
            // Clearing every row first keeps at most one row showing the pause icon.
            adapter.resetStates();
            adapter.startRecording(holder.recording);
        }
    }
}
