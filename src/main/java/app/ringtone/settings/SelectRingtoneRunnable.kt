/*
 * Shows the player controls, then clears the playing flag on every adapter item, sets it on the
 * item at the given position and redraws, so only that row appears playing.
 */
package app.ringtone.settings

import com.google.android.exoplayer2.ui.PlayerControlView

import app.oblanix.ui.ViewIds

internal class SelectRingtoneRunnable(
    private val fragment: RingtoneSettingsFragment,
    private val position: Int
) : Runnable {

    override fun run() {
        fragment.requireView()?.findViewById<PlayerControlView>(ViewIds.simpleExoPlayerView)
            ?.show()
        for (ringtone in fragment.adapter.items)
            ringtone.playing = false
        fragment.adapter.items[position].playing = true
        fragment.adapter.notifyDataSetChanged()
    }
}
