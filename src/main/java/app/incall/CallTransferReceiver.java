/*
 * Handles transfer notifications for the in-call screen. The base receiver processes each message
 * first, then the call IDs are logged. For warm transfers only, the call info updates its transfer
 * status when the signed-in agent started the transfer. Failures in that step are logged and sent
 * to Crashlytics instead of escaping.
 */
package app.incall;

import android.util.Log;

import app.account.AgentBase;
import app.auth.AuthInfo;
import co.oblanix.business.app.incall.InCallActivity;
import co.oblanix.business.app.incall.TransferEventReceiver;
import app.prefs.TransferEvent;

public class CallTransferReceiver extends TransferEventReceiver {

    public final InCallActivity activity;

    public CallTransferReceiver(InCallActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleNotification(TransferEvent msg) {
        // The base class runs first, so its handling happens for every message, warm or not.
        super.handleNotification(msg);
        Log.i(InCallActivity.getTag(activity), "onNotificationReceive: updateCallTransferInfo is " + "callID = " + msg.callId + " -> " + InCallActivity.getSipHeader(activity).getCallId() + " -> "
                + msg.type);
        if (msg.isWarm) {
            Log.i(InCallActivity.getTag(activity), "onNotificationReceive: updateCallTransferInfo is WARM");
            Log.i(InCallActivity.getTag(activity), "onNotificationReceive: updateCallTransferInfo " + InCallActivity.getCallIds(activity).toString());
            try {
                AgentBase agent = AuthInfo.get().getAgent();
                // A null transferFrom makes the comparison below throw; the catch logs and records
                // it, and the transfer status stays unchanged.
                Log.i(InCallActivity.getTag(activity), "onNotificationReceive: updateCallTransferInfo " + agent.getSipUsername() + " transferFrom = " + msg.transferFrom);

                // Only the agent that started the transfer updates its status
                if (msg.transferFrom.equals(agent.getSipUsername()))  {
                    Log.i(InCallActivity.getTag(activity), "onNotificationReceive: updateCallTransferInfo update from this agent");
                    activity.callInfo.updateTransferStatus(msg);
                }
            } catch (Exception ex) {
                Log.e(InCallActivity.getTag(activity), "onNotificationReceive: " + ex.getMessage(), ex);
                com.google.firebase.crashlytics.FirebaseCrashlytics.getInstance().recordException(ex);
            }
        }
    }

}
