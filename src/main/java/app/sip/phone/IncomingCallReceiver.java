/*
 * Handles an incoming-call event from the SIP library. After the base handling and a log line, on
 * Android 9 and below it starts the INCALL action's activity from the owning SipService, passing
 * the call id, an incoming flag and the SIP message; on Android 10 and above it only logs.
 */
package app.sip.phone;

import android.content.Intent;
import android.os.Build;
import android.util.Log;

import com.d0pam1n.siplib.BroadcastHandler.BroadcastEventReceiver;
import com.d0pam1n.siplib.SipService;

public class IncomingCallReceiver extends BroadcastEventReceiver {
    public final SipService service;

    public IncomingCallReceiver(SipService service) {
        this.service = service;
    }

    @Override
    public void a(String accountID, int callID, String remoteUri, String sipMsg) {
        super.a(accountID, callID, remoteUri, sipMsg);
        Log.d(SipService.getTag(), "onIncomingCall accountID = "+accountID+" --> callID="+callID+" remoteUri="+remoteUri);

        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {//Android 10 or more
            Log.d(SipService.getTag(), "onIncomingCall Android 10 or more");
        } else {//Android 9 or less
            Intent intent = new Intent("com.latamvoices.tokyapp.business.sip.phone.action.INCALL");
            intent.putExtra("call_info", callID);
            intent.putExtra("is_incoming", true);
            intent.putExtra("sip_msg", sipMsg);
            // NEW_TASK is required because the activity is started from a Service rather than an
            // Activity. SINGLE_TOP reuses an instance already on top instead of stacking another.
            intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);

            this.service.startActivity(intent);

        }

    }
}
