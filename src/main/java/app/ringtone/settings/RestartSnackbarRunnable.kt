/*
 * Marks the ringtone at the given adapter position as the only selected one and redraws the list,
 * then, if the fragment still has a view, shows a short snackbar whose restart action relaunches
 * the app.
 */
package app.ringtone.settings

import co.oblanix.business.app.R

import com.google.android.material.snackbar.Snackbar

internal class RestartSnackbarRunnable(
    private val fragment: RingtoneSettingsFragment,
    private val position: Int
) : Runnable {

    override fun run() {
        for (ringtone in fragment.adapter.items)
            ringtone.selected = false
        fragment.adapter.items[position].selected = true
        fragment.adapter.notifyDataSetChanged()

        fragment.view?.let {
            val snackbar = Snackbar.make(it, R.string.take_effect_restart, Snackbar.LENGTH_SHORT)
            snackbar.setAction(R.string.restart, RingtoneSettingsFragment.RestartClickListener())
            snackbar.show()
        }
    }
}
