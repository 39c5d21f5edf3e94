/*
 * Shows the screen after a call ends. onCreate reads the SIP message, the duration in milliseconds
 * and the call state code from the intent. It then fills in the caller info and timer, attaches
 * the option button listeners, schedules an automatic close and hides the note and tag buttons
 * when no call metadata exists. The listener classes call back through the companion functions:
 * they open the note or tag input dialog, validate it and save. A save finishes the activity on
 * success or shows a snackbar on failure. onDestroy clears the Handler's pending callbacks.
 */
package co.oblanix.business.app.callended

import android.app.AlertDialog
import android.os.Bundle
import android.os.Handler
import android.text.InputType
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.EditText
import android.widget.TextView
import androidx.annotation.StringRes
import androidx.annotation.VisibleForTesting
import androidx.appcompat.app.AppCompatActivity
import app.call.detail.CallNote
import app.call.detail.CallTag
import app.calls.rating.RateCallDialog
import app.callended.listeners.AddNoteClickListener
import app.callended.listeners.AddTagClickListener
import app.callended.listeners.CallDetailClickListener
import app.callended.listeners.DialogCancelListener
import app.callended.listeners.FinishClickListener
import app.callended.listeners.FinishWhenDoneRunnable
import app.callended.listeners.ReportCallClickListener
import app.callended.listeners.SaveNoteDialogListener
import app.callended.listeners.SnackbarDismissListener
import app.oblanix.ui.ViewIds
import app.util.FragmentNavigator
import co.oblanix.business.app.R
import co.oblanix.business.app.incall.ui.CallInfo
import co.oblanix.business.app.incall.ui.CallOptionButton
import com.google.android.material.button.MaterialButton
import com.google.android.material.snackbar.Snackbar
import org.pjsip.pjsua2.pjsip_inv_state
import sipheader.SipMessage
import java.util.concurrent.TimeUnit

class EndedCallActivity : AppCompatActivity(), RateCallDialog.RateListener {
    /**
     * Read from the intent in onCreate. Its callId keys the metadata, note, tag and analytics
     * calls, and any access before onCreate throws.
     */
    @VisibleForTesting
    internal lateinit var tokySipHeader: SipMessage
    /**
     * When the extra is missing, toString on the null yields "null". That never matches the
     * confirmed state, so the timer is hidden.
     */
    @VisibleForTesting
    internal lateinit var callStateCode: String
    /**
     * Duration in milliseconds, as bindCallInfo formats it; 0 when the extra is absent.
     */
    @VisibleForTesting
    internal var callTimer = 0
    private lateinit var handler: Handler
    /**
     * Used both as the log tag and as the screen name given to FragmentNavigator.create.
     */
    val TAG = "EndedCallActivity"
    val tag: String
        get() = TAG
    /**
     * Delay before FinishWhenDoneRunnable runs: 4000 ms.
     */
    private var closeDelayMs = 4000L
    /**
     * Starts true and only turns false through markDismissed, which onRateDialogDismissed calls.
     */
    private var notDismissed: Boolean = true

    @VisibleForTesting
    internal lateinit var analytics: FragmentNavigator

    /**
     * Displays a long Snackbar with an OK action
     */
    fun showSnackbar(message: String) {
        // The snackbar is anchored on the content root, and its action listener receives the
        // snackbar itself.
        val snackbar = Snackbar.make(
            findViewById(android.R.id.content), message,
            Snackbar.LENGTH_LONG
        )
        snackbar.setAction(getString(R.string.ok), SnackbarDismissListener(snackbar))
        snackbar.show()
    }

    override fun onRated() {
        Log.d(TAG, "onSendRateCallDialog")
        finish()
    }

    /**
     * setContentView must come before bindCallInfo, setupButtons and hideNoteAndTagOptions,
     * because they all look up views. The cast below throws when the extra is absent or of another
     * type.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Turn full screen
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        window.clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN)
        tokySipHeader = intent.getSerializableExtra("tokySipHeader") as SipMessage
        callTimer = intent.getIntExtra("callTimer", 0)
        val code = intent.getStringExtra("callStateCode")
        callStateCode = code.toString()
        analytics = FragmentNavigator.create(this, TAG)
        setContentView(R.layout.activity_ended_call)
        supportActionBar?.hide()
        bindCallInfo()
        setupButtons()
        scheduleAutoClose()
        hideNoteAndTagOptions()
    }

    @VisibleForTesting
    internal fun hideNoteAndTagOptions() {
        // When updateCallMetadata returns false or throws, both buttons are set to GONE. They keep
        // the listeners attached earlier by setupButtons.
        try {
            val hasMetadata = CallNote.updateCallMetadata(
                this,
                tokySipHeader.callId
            )
            Log.d(TAG, "metadata created = $hasMetadata")
            if (!hasMetadata) {
                val addNote = findViewById<CallOptionButton>(ViewIds.btnAddNote)
                addNote.visibility = View.GONE
                val addTag = findViewById<CallOptionButton>(ViewIds.btnAddTag)
                addTag.visibility = View.GONE
            }
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            val addNote = findViewById<CallOptionButton>(ViewIds.btnAddNote)
            addNote.visibility = View.GONE
            val addTag = findViewById<CallOptionButton>(ViewIds.btnAddTag)
            addTag.visibility = View.GONE
        }
    }

    @VisibleForTesting
    internal fun scheduleAutoClose() {
        // The handler is kept in a field so onDestroy can remove the pending close.
        handler = Handler()
        handler.postDelayed(FinishWhenDoneRunnable(this), closeDelayMs)
    }

    override fun onCancelled() {
        Log.d(TAG, "onCloseRateCallDialog")
        finish()
    }

    override fun onDestroy() {
        // The check lets onDestroy run even when onCreate failed before scheduleAutoClose assigned
        // the handler.
        if (::handler.isInitialized) {
            handler.removeCallbacksAndMessages(null)
        }
        super.onDestroy()
    }

    /**
     * Exposes the SIP message to outside callers.
     */
    fun getTokySipHeader(): SipMessage {
        return tokySipHeader
    }

    @VisibleForTesting
    internal fun markDismissed() {
        notDismissed = false
    }

    @VisibleForTesting
    internal fun isNotDismissed(): Boolean {
        return notDismissed
    }

    @VisibleForTesting
    internal fun setupButtons() {
        // Each listener receives this activity so it can call back through the companion
        // functions.
        val callDetail = findViewById<CallOptionButton>(ViewIds.btnDetail)
        callDetail.setOnClickListener(CallDetailClickListener(this))

        val addNote = findViewById<CallOptionButton>(ViewIds.btnAddNote)
        addNote.setOnClickListener(AddNoteClickListener(this))

        val addTag = findViewById<CallOptionButton>(ViewIds.btnAddTag)
        addTag.setOnClickListener(AddTagClickListener(this))

        val reportCall = findViewById<CallOptionButton>(ViewIds.btnReportCall)
        reportCall.setOnClickListener(ReportCallClickListener(this))

        val finishCall = findViewById<MaterialButton>(ViewIds.btnHide)
        finishCall.setOnClickListener(FinishClickListener(this))
    }

    private fun bindCallInfo() {
        // The caller info is always shown in the disconnected state, using the received SIP
        // message.
        findViewById<CallInfo>(ViewIds.callerInfo)
            .setCallInfo(pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, tokySipHeader)
        findViewById<CallInfo>(ViewIds.callerInfo)
            .refreshCallInfo()

        // The comparison is against the string form of the enum, so callStateCode must use that
        // same form to show the timer.
        if (callStateCode != pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED.toString()) {
            val callDurationTxt = findViewById<TextView>(ViewIds.callTimer)
            callDurationTxt.visibility = View.GONE
        } else {
            // For example, 3725000 ms becomes 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s, shown as
            // 01:02:05. Hours are not wrapped.
            val hms = String.format(
                "%02d:%02d:%02d",
                TimeUnit.MILLISECONDS.toHours(callTimer.toLong()),
                TimeUnit.MILLISECONDS.toMinutes(callTimer.toLong()) % TimeUnit.HOURS.toMinutes(1),
                TimeUnit.MILLISECONDS.toSeconds(callTimer.toLong()) % TimeUnit.MINUTES.toSeconds(1)
            )
            val callDurationTxt = findViewById<TextView>(ViewIds.callTimer)
            callDurationTxt.text = hms
        }
    }

    @VisibleForTesting
    internal fun addNote(note: String) {
        // The activity finishes only after the note is stored. The analytics action is recorded
        // only after a successful save. On any exception the screen stays open with a generic
        // message.
        try {
            CallNote.addNote(
                this,
                tokySipHeader.callId, note
            )
            analytics.setAction("action_add_note", tokySipHeader.callId)
            finish()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            showSnackbar(getString(R.string.something_wrong))
        }
    }

    @VisibleForTesting
    internal fun addTag(tag: String) {
        // Same flow as addNote, but for tags and under the action_add_tag event.
        try {
            CallTag.addTag(
                this,
                tokySipHeader.callId, tag
            )
            analytics.setAction("action_add_tag", tokySipHeader.callId)
            finish()
        } catch (e: Exception) {
            Log.e(TAG, e.message, e)
            showSnackbar(getString(R.string.something_wrong))
        }
    }

    @StringRes
    @VisibleForTesting
    internal fun validateText(editText: EditText): Int {
        Log.i(TAG, "validEditText: ${editText.text.toString().trim { it <= ' ' }.isEmpty()}")
        // Trimming removes every character up to a space, including newlines and tabs, so "  \n"
        // yields text_cannot_be_empty. A result of 0 means the text is valid.
        return if (editText.text.toString().trim { it <= ' ' }.isEmpty()) R.string.text_cannot_be_empty
        else 0
    }


    @VisibleForTesting
    internal fun showInputDialog(isNote: Boolean) {
        // isNote selects the title and a multi-line input. Tags get a single-line field.
        val title = if (isNote) {
            R.string.notes_hint
        } else {
            R.string.tags_hint
        }
        val alertDialogBuilder = AlertDialog.Builder(this, R.style.AlertDialogCustom)
        alertDialogBuilder.setTitle(title)

        val editText = EditText(this)
        if (isNote) {
            editText.inputType = InputType.TYPE_CLASS_TEXT or InputType.TYPE_TEXT_FLAG_MULTI_LINE
        } else {
            editText.inputType = InputType.TYPE_CLASS_TEXT
        }
        alertDialogBuilder.setView(editText)

        // The save listener receives isNote and the EditText so it can choose between note and tag
        // and read the text.
        alertDialogBuilder.setPositiveButton(
            R.string.add,
            SaveNoteDialogListener(this, isNote, editText)
        )
        alertDialogBuilder.setNegativeButton(R.string.cancel, DialogCancelListener(this))
        alertDialogBuilder.show()
    }

    /**
     * Entry points for the listeners in app.callended.listeners.
     */
    companion object {
        /**
         * Each of these forwards to an internal member of the given activity.
         */
        fun showInputDialogFrom(activity: EndedCallActivity, isNote: Boolean) {
            activity.showInputDialog(isNote)
        }

        fun onRateDialogDismissed(activity: EndedCallActivity) {
            activity.markDismissed()
        }

        fun validateFrom(activity: EndedCallActivity, editText: EditText): Int {
            return activity.validateText(editText)
        }

        fun showSnackbarFromDialog(activity: EndedCallActivity, message: String) {
            activity.showSnackbar(message)
        }

        fun addNoteFromDialog(activity: EndedCallActivity, note: String) {
            activity.addNote(note)
        }

        fun addTagFromDialog(activity: EndedCallActivity, tag: String) {
            activity.addTag(tag)
        }
    }
}
