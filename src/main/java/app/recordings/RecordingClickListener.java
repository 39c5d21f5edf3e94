/*
 * Opens the call detail screen for a tapped row. It clears every row's play state, redraws the
 * list, stops the player, then starts CallDetailActivity with the row's call id.
 */
package app.recordings;

import android.util.Log;
import android.view.View;

public class RecordingClickListener implements View.OnClickListener {
    public final RecordingsAdapter adapter;
    public final RecordingsAdapter.ViewHolder holder;

    public RecordingClickListener(RecordingsAdapter recordingsAdapter, RecordingsAdapter.ViewHolder viewHolder) {
        adapter = recordingsAdapter;
        holder = viewHolder;
    }

    @Override
    public void onClick(View v) {
        Log.d("Clickeddd", "onclick");

        adapter.resetStates();
        RecordingsAdapter.getActivity(adapter).runOnUiThread(new AdapterRefreshRunnable(this));
        // Playback is stopped before leaving so the recording does not keep playing behind the
        // detail screen.
        RecordingsAdapter.getFragment(adapter).stopPlayback();
        RecordingsAdapter.getFragment(adapter).openCallDetail(holder.recording);

    }
}
