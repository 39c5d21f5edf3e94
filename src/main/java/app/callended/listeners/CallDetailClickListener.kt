/*
 * Opens CallDetailActivity for the ended call and then closes the ended-call screen.
 */
package app.callended.listeners

import android.content.Intent
import android.util.Log
import android.view.View
import co.oblanix.business.app.callended.EndedCallActivity
import co.oblanix.business.app.ui.calldetail.CallDetailActivity

class CallDetailClickListener(private val activity: EndedCallActivity) : View.OnClickListener {
    override fun onClick(view: View) {
        Log.d(activity.tag, "btnDetail Clicked")
        val intent = Intent(activity, CallDetailActivity::class.java)
        // Sends the callId from getTokySipHeader() under the extra key "callID", then starts with
        // request code 11 before finish() closes this screen.
        intent.putExtra("callID", activity.getTokySipHeader().callId)
        activity.startActivityForResult(intent, 11)
        activity.finish()
    }
}
