/*
 * Extends the SIP library's broadcast receiver and routes three callbacks into an InCallActivity:
 * call state, new call IDs and RTCP statistics. The state callback acts only for the activity's
 * current call ID. It updates call info, state, timestamp, controls and header. The new-ID
 * callback does several steps in order: it parses a SipMessage from the remote contact, adds its
 * call ID to the activity's list, points the recorder at it, updates the call log and only then
 * switches the current numeric ID. The statistics callback sends the stats tagged with the SIP
 * call ID added last.
 */
package app.incall;

import android.os.Build;
import android.util.Log;

import app.account.AgentBase;

import app.auth.AuthInfo;

import app.call.detail.CallQuality;

import app.sip.phone.CallLogger;
import sipheader.SipMessage;

import co.oblanix.business.app.incall.InCallActivity;

import com.d0pam1n.siplib.BroadcastHandler.BroadcastEventReceiver;

import org.pjsip.pjsua2.pjsip_inv_state;

/**
 * Manages the events related to the SIP call itself, like the call's state, the call ID as well
 * as the RTCP statistics.
 */
public class CallEventReceiver extends BroadcastEventReceiver
{
    public final InCallActivity activity;

    public CallEventReceiver(InCallActivity activity)
    {
        this.activity = activity;
    }

    /**
     * The call's state has changed, the UI gets updated to display it.
     */
    @Override
    public void a(String remoteContact, int callId, pjsip_inv_state state, long ts, boolean mute, boolean speaker, boolean hold, int direction) {
        super.a(remoteContact, callId, state, ts, mute, speaker, hold, direction);

        Log.i(InCallActivity.getTag(CallEventReceiver.this.activity), "onCallState: START -> " + callId +" --> Current = " + InCallActivity.getCurrentCallId(activity));

        // State events for any other call ID are ignored.
        if (callId == InCallActivity.getCurrentCallId(CallEventReceiver.this.activity)) {

            activity.callInfo.setCallInfo(state,InCallActivity.getSipMessage(activity));

            InCallActivity.updateCallState(CallEventReceiver.this.activity, state, hold, direction);
            // A disconnect reported while on hold still updates call info and state. The
            // timestamp, controls and header keep their values, so the UI does not show the call
            // as ended.
            if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED && hold) {
                Log.i(InCallActivity.getTag(activity), "onCallState Ignored");
            } else {
                InCallActivity.setCallTimestamp(CallEventReceiver.this.activity, Long.valueOf(ts));
                InCallActivity.getCallControls(CallEventReceiver.this.activity).setCallState(state);
                InCallActivity.getCallHeader(CallEventReceiver.this.activity).setCallState(state, false);
            }
        }
    }

    /**
     * A new call ID is coming, take care of updating the call's information accordingly.
     */
    @Override
    public void a(int newCallId, pjsip_inv_state state, String remoteContact) {
        super.a(newCallId, state, remoteContact);

        Log.i(InCallActivity.getTag(activity), "onUpdateCallID: " + newCallId + " --> " + state.toString());

        // A new call ID of -1 is ignored entirely.
        if(newCallId != -1)
        {

            InCallActivity.setSipMessage(activity, new SipMessage(remoteContact, true));

            Log.i(InCallActivity.getTag(activity), "onUpdateCallID: new callID = " + InCallActivity.getSipMessage(activity).getCallId());
            // The list only grows, and the same ID can be added twice.
            InCallActivity.getCallIds(activity).add(InCallActivity.getSipMessage(activity).getCallId());
            Log.i(InCallActivity.getTag(activity), "onUpdateCallID: " + InCallActivity.getCallIds(activity).toString());

            // The recorder is pointed at the new ID, so later pause and resume requests use it.
            InCallActivity.getCallRecorder(activity).setCallId(InCallActivity.getSipMessage(activity).getCallId());

            try
            {
                AgentBase account = AuthInfo.get().getAgent();
                // The current ID has not been switched yet, so the logger receives the previous
                // numeric ID here.
                CallLogger.updateCall(activity.getBaseContext(), account.getSipUsername(), InCallActivity.getCurrentCallId(activity));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                    InCallActivity.getCallNotification(activity).updateAction("action_hangup_update_call_id", String.join(",", InCallActivity.getCallIds(activity)));
            }
            catch(Exception e){
                Log.e(InCallActivity.getTag(activity), "onUpdateCallID: " + e.getMessage(), e);
            }

            // The switch happens after logging. After it, state events for newCallId pass the
            // check in the state callback.
            InCallActivity.setCurrentCallId(activity, newCallId);
            // Hold is passed as true and direction as -1.
            InCallActivity.updateCallState(activity, state, true, -1);
        }
    }
    /**
     * Send the RTCP statistics all the way to the server to store them.
     */
    @Override
    public void a(int callId, String stats)
    {
        Log.i(InCallActivity.getTag(this.activity), "rtcpStats: try to send to server");
        Log.i(InCallActivity.getTag(this.activity), "rtcpStats: fromIncallActivity");
        super.a(callId, stats);
        // Uses the last SIP call ID in the list. This line is outside the try, so the list must
        // not be empty when statistics arrive.
        String newCallId = InCallActivity.getCallIds(activity).get(InCallActivity.getCallIds(activity).size()-1);

        try {
            CallQuality.sendRtcpStats(this.activity.getApplicationContext(), newCallId, callId, stats);
        }
        catch(Exception e)
        {
            Log.e(InCallActivity.getTag(this.activity), "rtcpStats: " + e.getMessage(), e);
        }
    }
}
