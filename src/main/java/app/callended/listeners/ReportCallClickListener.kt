/*
 * Opens a RateCallDialog for the ended call, with the activity as its listener, then calls
 * onRateDialogDismissed.
 */
package app.callended.listeners

import android.util.Log
import android.view.View
import app.calls.rating.RateCallDialog
import co.oblanix.business.app.callended.EndedCallActivity

class ReportCallClickListener(private val activity: EndedCallActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        Log.d(activity.tag, "btnReportCall Clicked")
        // The dialog is tied to the call by the callId from getTokySipHeader().
        val rateCallDialog = RateCallDialog.newInstance(activity.getTokySipHeader().callId)
        rateCallDialog.setListener(activity)
        rateCallDialog.show(activity.supportFragmentManager, "rateCallDialog")
        EndedCallActivity.onRateDialogDismissed(activity)
    }
}
