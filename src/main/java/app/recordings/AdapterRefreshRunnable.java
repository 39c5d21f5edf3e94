/*
 * Redraws the whole list through the adapter held by the row-click listener, after that listener
 * has reset every row's play state.
 */
package app.recordings;

public class AdapterRefreshRunnable implements Runnable {
    public final RecordingClickListener clickListener;

    public AdapterRefreshRunnable(RecordingClickListener recordingClickListener) {
        this.clickListener = recordingClickListener;
    }

    @Override
    public void run() {
        clickListener.adapter.notifyDataSetChanged();
    }
}
