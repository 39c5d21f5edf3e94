/*
 * Finishes EndedCallActivity when run, but only while isNotDismissed() still reports true.
 */
package app.callended.listeners

import co.oblanix.business.app.callended.EndedCallActivity

class FinishWhenDoneRunnable(private val activity: EndedCallActivity) : Runnable {
    override fun run() {
        if (activity.isNotDismissed()) {
            activity.finish()
        }
    }
}
