/*
 * Dialog button handler that cancels the dialog and then finishes EndedCallActivity, whichever
 * button index was pressed.
 */
package app.callended.listeners

import android.content.DialogInterface
import co.oblanix.business.app.callended.EndedCallActivity

class DialogCancelListener(private val activity: EndedCallActivity) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        dialog.cancel()
        activity.finish()
    }
}
