/*
 * Handles a click in the note or tag input dialog. It validates the EditText through
 * EndedCallActivity and shows a snackbar on failure. On success it saves the text and cancels the
 * dialog. The isNoteDialog flag only chooses between addNoteFromDialog and addTagFromDialog, and
 * validation is the same for both.
 */
package app.callended.listeners

import android.content.DialogInterface
import android.util.Log
import android.widget.EditText
import co.oblanix.business.app.callended.EndedCallActivity

class SaveNoteDialogListener(private val activity: EndedCallActivity, private val isNoteDialog: Boolean, private val input: EditText) : DialogInterface.OnClickListener {

    override fun onClick(dialog: DialogInterface, which: Int) {
        Log.i(activity.tag, "onClick: DialogPressed")
        if (isNoteDialog) {
            val validationFailure = EndedCallActivity.validateFrom(activity, input)
            // validateFrom returns 0 when the text passes and otherwise a string resource id. In
            // the next line, input shadows the EditText and holds that message.
            if (validationFailure != 0) {
                val input = activity.getString(validationFailure)
                EndedCallActivity.showSnackbarFromDialog(activity, input)
            } else {
                val note = input.text.toString()
                EndedCallActivity.addNoteFromDialog(activity, note)
                dialog.cancel()
            }
        } else {
            val validationFailure = EndedCallActivity.validateFrom(activity, input)
            if (validationFailure != 0) {
                val input = activity.getString(validationFailure)
                EndedCallActivity.showSnackbarFromDialog(activity, input)
            } else {
                val tag = input.text.toString()
                EndedCallActivity.addTagFromDialog(activity, tag)
                dialog.cancel()
            }
        }
    }
}
