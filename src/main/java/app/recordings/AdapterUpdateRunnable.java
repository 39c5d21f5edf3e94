/*
 * Redraws every row of the given adapter when run; startRecording posts it to the UI thread after
 * marking a row as playing.
 */
package app.recordings;

public class AdapterUpdateRunnable implements Runnable {
    public final RecordingsAdapter adapter;

    public AdapterUpdateRunnable(RecordingsAdapter recordingsAdapter) {
        adapter = recordingsAdapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
