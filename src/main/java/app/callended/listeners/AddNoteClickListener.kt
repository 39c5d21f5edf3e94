/*
 * On click, opens EndedCallActivity's input dialog with true, where the tag button passes false,
 * then calls onRateDialogDismissed for the activity.
 */
package app.callended.listeners

import android.util.Log
import android.view.View
import co.oblanix.business.app.callended.EndedCallActivity

class AddNoteClickListener(private val activity: EndedCallActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        Log.d(activity.tag, "btnAddNote Clicked")
        EndedCallActivity.showInputDialogFrom(activity, true)
        EndedCallActivity.onRateDialogDismissed(activity)
    }
}
