/*
 * Stops the player attached to the control view and hides the controls; stopPlayback runs it on
 * the UI thread.
 */
package app.recordings;

public class StopPlayerRunnable implements Runnable {
    public final RecordingsFragment fragment;

    public StopPlayerRunnable(RecordingsFragment recordingsFragment) {
        fragment = recordingsFragment;
    }

    @Override
    public void run() {
        fragment.playerView.getPlayer().stop();
        fragment.playerView.hide();
    }
}
