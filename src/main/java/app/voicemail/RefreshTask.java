/*
 * Shows the fragment's player controls; markReadAndPlay posts it to the UI thread after preparing
 * media.
 */
package app.voicemail;

public class RefreshTask implements Runnable {
    public final VoicemailFragment fragment;

    public RefreshTask(VoicemailFragment voicemailFragment) {
        this.fragment = voicemailFragment;
    }

    @Override
    public void run() {
        fragment.playerView.show();
    }
}
