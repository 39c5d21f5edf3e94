/*
 * Retries loading the numbers. It shows the skeleton again, hides the error screen, then calls
 * fetchNumbers, which either hides the skeleton or brings the error screen back.
 */
package app.settings.numbers

import android.view.View
import app.oblanix.ui.ViewIds
import co.oblanix.business.app.ui.commons.ErrorScreen

class RetryClickListener(private val fragment: NumberSettingsFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        fragment.skeleton.show()
        fragment.requireView().findViewById<ErrorScreen>(ViewIds.errorScreen).visibility = View.GONE
        fragment.fetchNumbers()
    }
}
