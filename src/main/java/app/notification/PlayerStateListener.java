/*
 * Logs ExoPlayer playback state changes for the notification fragment; it changes no player or UI
 * state.
 */
package app.notification;

import android.util.Log;

import com.google.android.exoplayer2.Player;

public class PlayerStateListener implements Player.EventListener {
    public final NotificationFragment fragment;

    public PlayerStateListener(NotificationFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        // playback state 3 is the player's ready state
        if (playWhenReady && playbackState == 3) {
            Log.d(NotificationFragment.TAG, "STATE_READY");
        } else if (playWhenReady) {
            // Playback is requested but the player is not yet ready, for example while buffering.
            Log.d(NotificationFragment.TAG, "playWhenReady");
        } else {
            // Reached whenever playWhenReady is false, which includes pausing as well as ending.
            Log.d(NotificationFragment.TAG, "player ended");
        }
    }
}
