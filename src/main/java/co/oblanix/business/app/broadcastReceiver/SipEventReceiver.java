/*
 * Extends the siplib BroadcastEventReceiver to react to SIP events. The four-argument a callback
 * turns an incoming call into an INCALL activity intent, while onReceive and the call-state a
 * callback only write a log line.
 */
package co.oblanix.business.app.broadcastReceiver;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.d0pam1n.siplib.BroadcastHandler.BroadcastEventReceiver;

import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * Custom PJSUA2 BroadcastEventReceiver
 *
 * @attention Receive the pjsip sdk broadcast messages
 */

public class SipEventReceiver extends BroadcastEventReceiver {

    /**
     * Of its arguments, only callInfo goes into the intent, as "call_info", together with
     * is_incoming set to true.
     */
    @Override
    public void a(String accountId, int callInfo, String from, String to) {
        Log.d("SipEventReceiver", "onIncomingCall");

        Intent intent = new Intent("com.latamvoices.tokyapp.business.sip.phone.action.INCALL");
        intent.putExtra("call_info", callInfo);
        intent.putExtra("is_incoming", true);
        // NEW_TASK is needed to start an activity from outside an activity context. SINGLE_TOP
        // reuses an instance already on top instead of stacking a second one.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);

        a().startActivity(intent);
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Log.d("SipEventReceiver", "ONRECEIVE");
    }

    @Override
    public void a(String accountId, int callInfo, pjsip_inv_state state, long from, boolean isMuted, boolean isOnHold, boolean active, int videoState) {
        Log.d("SipEventReceiver", "onCallState");
    }
}
