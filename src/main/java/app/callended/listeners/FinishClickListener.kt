/*
 * Click handler that finishes the EndedCallActivity it was built with.
 */
package app.callended.listeners

import android.view.View
import co.oblanix.business.app.callended.EndedCallActivity

class FinishClickListener(private val activity: EndedCallActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        activity.finish()
    }
}
