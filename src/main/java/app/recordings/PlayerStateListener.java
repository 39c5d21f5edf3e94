package app.recordings;

import android.util.Log;

import e.g.a.b.T;

public class PlayerStateListener extends T.b_2 {
    public final RecordingsFragment fragment;

    public PlayerStateListener(RecordingsFragment recordingsFragment) {
        fragment = recordingsFragment;
    }

    /**
     * Only logs. Row icon state lives in Recording and is never changed by player events.
     */
    @Override
    public void a(boolean playWhenReady, int playbackState) {
        // 3 is the player's ready state
        if (playWhenReady && playbackState == 3) {
            Log.d(RecordingsFragment.TAG, "STATE_READY");
        } else {
            if (playWhenReady) {
                Log.d(RecordingsFragment.TAG, "playWhenReady");
            }
        }


    }
}
