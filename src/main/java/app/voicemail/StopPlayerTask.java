/*
 * Stops the fragment's player and hides its controls; stopPlayback runs it on the UI thread
 * because it touches views.
 */
package app.voicemail;

public class StopPlayerTask implements Runnable {
    public final VoicemailFragment fragment;

    public StopPlayerTask(VoicemailFragment voicemailFragment) {
        this.fragment = voicemailFragment;
    }

    @Override
    public void run() {
        fragment.playerView.getPlayer().stop();
        fragment.playerView.hide();
    }
}
