/*
 * Wraps one adapter so a full redraw of its rows, notifyDataSetChanged, can be posted to the UI
 * thread, as stopRecording does.
 */
package app.recordings;

public class AdapterNotifyRunnable implements Runnable {
    public final RecordingsAdapter adapter;

    public AdapterNotifyRunnable(RecordingsAdapter recordingsAdapter) {
        adapter = recordingsAdapter;
    }

    @Override
    public void run() {
        adapter.notifyDataSetChanged();
    }
}
