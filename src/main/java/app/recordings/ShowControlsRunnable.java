/*
 * Shows the player controls on the UI thread once playRecording has prepared a source.
 */
package app.recordings;

public class ShowControlsRunnable implements Runnable {
    public final RecordingsFragment fragment;

    public ShowControlsRunnable(RecordingsFragment recordingsFragment) {
        fragment = recordingsFragment;
    }

    @Override
    public void run() {
        fragment.playerView.show();
    }
}
