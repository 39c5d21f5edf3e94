/*
 * Listens to the fragment's player and only logs. It logs readiness when playback is requested and
 * the player is ready; otherwise it logs a note whenever playback is requested.
 */
package app.recordings;

import android.util.Log;

import com.google.android.exoplayer2.Player;

public class PlayerStateListener implements Player.EventListener {
    public final RecordingsFragment fragment;

    public PlayerStateListener(RecordingsFragment recordingsFragment) {
        fragment = recordingsFragment;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // 3 is the player's ready state
        if (playWhenReady && playbackState == 3) {
            Log.d(RecordingsFragment.TAG, "STATE_READY");
        } else {
            // Any other state with playWhenReady set lands here; with playWhenReady false nothing
            // is logged.
            if (playWhenReady) {
                Log.d(RecordingsFragment.TAG, "playWhenReady");
            }
        }


    }
}
