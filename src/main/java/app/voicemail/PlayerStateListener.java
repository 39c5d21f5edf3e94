/*
 * Reacts to ExoPlayer state changes for the voicemail fragment. When playback is requested and the
 * state is 3 (STATE_READY), it marks the adapter's current item as playing. When playback is not
 * requested, it calls setRefreshing(false).
 */
package app.voicemail;

import android.util.Log;

import com.google.android.exoplayer2.Player;

public class PlayerStateListener implements Player.EventListener {
    public final VoicemailFragment fragment;

    public PlayerStateListener(VoicemailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        if (playWhenReady && playbackState == 3) {
            Log.d(VoicemailFragment.TAG, "STATE_READY");
            VoicemailFragment.getAdapter(fragment).setCurrentPlaying();
        }
        else if (playWhenReady) {
            Log.d(VoicemailFragment.TAG, "playWhenReady");
        }
        else {
            fragment.setRefreshing(false);
        }
    }
}
