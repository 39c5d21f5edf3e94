package app.ringtone.settings

import com.google.android.exoplayer2.Player

/**
 * Reports every state other than active playback to the fragment as false; active playback reports
 * nothing.
 */
class PlaybackStateListener(private val fragment: RingtoneSettingsFragment) :
    Player.Listener {
    override fun onPlayerStateChanged(playWhenReady: Boolean, playstate: Int) {
        if (playWhenReady && playstate == Player.STATE_READY) {
            // Active playback.
        } else {
            // Not playing because playback ended, the player is buffering, stopped or
            // failed. Check playWhenReady and playbackState for details.
            fragment.onPlaybackReady(false)
        }
    }
}
