/*
 * Turns SIP stack events into Android broadcast Intents that are delivered only within the app's
 * own package. Each send method builds a fresh Intent whose action comes from an EventType through
 * actionName. It then attaches the event's data as extras under fixed string keys and sends the
 * Intent through the Context given to the constructor. Receivers must match both the action string
 * and those extra keys. The Context is the class's only state.
 */
package app.sip.phone.event;

import android.content.Context;
import android.content.Intent;

import app.sip.phone.call.CallInfo2;

import com.d0pam1n.siplib.CodecPriority;

import java.util.ArrayList;

public class EventBroadcaster {
    /**
     * The action is the fixed prefix plus the enum constant's name, so EventType.CALL_STATE gives
     * com.d0pam1n.siplib.CALL_STATE.
     */
    public static String actionName(EventType event) {
        String action = "com.d0pam1n.siplib." + event;
        return "com.d0pam1n.siplib." + event;
    }

    /**
     * Supplies both the package name and the sendBroadcast call, so it must be non-null before any
     * send method runs.
     */
    public Context context;

    public EventBroadcaster(Context context) {
        this.context = context;
    }

    public void sendStackStatus(boolean started) {
        Intent i = new Intent();
        i.setAction(actionName(EventType.STACK_STATUS));
        i.putExtra("stack_started", started);
        // Restricting the Intent to this package keeps call data from being delivered to receivers
        // in other apps.
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    public void sendIncomingCall(String accountId, int callId, String remoteUri, String wholeMsg) {
        Intent i = new Intent();
        i.setAction(actionName(EventType.INCOMING_CALL));
        i.putExtra("account_id", accountId);
        i.putExtra("call_id", callId);
        i.putExtra("remote_uri", remoteUri);
        i.putExtra("whole_msg", wholeMsg);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * callInfo is dereferenced for its UUID, so a null callInfo throws NullPointerException and
     * nothing is broadcast.
     */
    public void sendOutgoingCall(String accountId, int callId, String number, CallInfo2 callInfo) {
        Intent i = new Intent();
        i.setAction(actionName(EventType.OUTGOING_CALL));
        i.putExtra("account_id", accountId);
        i.putExtra("call_id", callId);
        i.putExtra("call_uuid", callInfo.getUuid());
        i.putExtra("number", number);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    public void sendRegistration(String accountId, int code) {
        Intent i = new Intent();
        i.setAction(actionName(EventType.REGISTRATION));
        i.putExtra("account_id", accountId);
        i.putExtra("code", code);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    public void sendCallState(String accountId, int callId, int codeState, long connectTimestamp, boolean localHold, boolean localMute, boolean isTransfer) {
        Intent i = new Intent();
        i.setAction(actionName(EventType.CALL_STATE));
        i.putExtra("account_id", accountId);
        i.putExtra("call_id", callId);
        i.putExtra("call_state", codeState);
        i.putExtra("connectTimestamp", connectTimestamp);
        i.putExtra("local_hold", localHold);
        i.putExtra("local_mute", localMute);
        i.putExtra("is_transfer", isTransfer);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * Uses the same CALL_STATE action and extras as sendCallState plus last_status_code, so a
     * CALL_STATE receiver must check whether that extra is present.
     */
    public void sendCallStateWithCode(String accountId, int callId, int codeState, long connectTimestamp, boolean localHold, boolean localMute, boolean isTransfer, int lastStatusCode) {
        Intent i = new Intent();
        i.setAction(actionName(EventType.CALL_STATE));
        i.putExtra("account_id", accountId);
        i.putExtra("call_id", callId);
        i.putExtra("call_state", codeState);
        i.putExtra("connectTimestamp", connectTimestamp);
        i.putExtra("local_hold", localHold);
        i.putExtra("local_mute", localMute);
        i.putExtra("is_transfer", isTransfer);
        i.putExtra("last_status_code", lastStatusCode);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    public void sendCodecPriorities(ArrayList<CodecPriority> list) {
        Intent i = new Intent();
        i.setAction(actionName(EventType.CODEC_PRIORITIES));
        // The list is stored as a parcelable ArrayList extra, which the compiler accepts only
        // because CodecPriority is Parcelable.
        i.putParcelableArrayListExtra("codec_priorities_list", list);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    public void sendCodecPrioritiesSetStatus(boolean success) {
        Intent i = new Intent();
        i.setAction(actionName(EventType.CODEC_PRIORITIES_SET_STATUS));
        i.putExtra("success", success);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    public void sendActiveCall(int curr_call_id) {
        Intent i = new Intent();
        i.setAction(actionName(EventType.ACTIVE_CALL));
        // The current call id travels under the key "success", not "call_id", so receivers must
        // read it from that key.
        i.putExtra("success", curr_call_id);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * Carries the old call id under call_id together with the new state and the raw message; the
     * UPDATE_CALL_ID action is what separates it from a CALL_STATE event.
     */
    public void sendUpdateCallId(int old_call_id,int stat,String wholeMsg) {
        Intent i = new Intent();
        i.setAction(actionName(EventType.UPDATE_CALL_ID));
        i.putExtra("call_id", old_call_id);
        i.putExtra("call_state", stat);
        i.putExtra("whole_msg", wholeMsg);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }

    /**
     * The RTCP statistics are sent as one preformatted string rather than as separate extras.
     */
    public void sendRtcpStats(int callId, String stats) {
        Intent i = new Intent();
        i.setAction(actionName(EventType.RTCP_STATS));
        i.putExtra("call_id", callId);
        i.putExtra("rtcp_stats", stats);
        i.setPackage(context.getPackageName());
        context.sendBroadcast(i);
    }
}
