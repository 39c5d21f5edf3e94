/*
 * On click, opens the same input dialog as the note button but with false, then calls
 * onRateDialogDismissed for the activity.
 */
package app.callended.listeners

import android.util.Log
import android.view.View
import co.oblanix.business.app.callended.EndedCallActivity

class AddTagClickListener(private val activity: EndedCallActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        Log.d(activity.tag, "btnAddTag Clicked")
        EndedCallActivity.showInputDialogFrom(activity, false)
        EndedCallActivity.onRateDialogDismissed(activity)
    }
}
