/* Stand-in for the SIP library com.d0pam1n.siplib, which no registry here serves: a plain
   stand-in for a SIP stack and server. */
package com.d0pam1n.siplib;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.util.Log;

import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

/**
 * The library's events: the service sends each one as a broadcast to the app's package, with the
 * action "com.d0pam1n.siplib." + the event's name, and BroadcastEventReceiver turns them back into
 * calls of its methods.
 */
public class BroadcastHandler {
    public static final String PREFIX = "com.d0pam1n.siplib.";
    public static final String REGISTRATION = PREFIX + "REGISTRATION";
    public static final String INCOMING_CALL = PREFIX + "INCOMING_CALL";
    public static final String CALL_STATE = PREFIX + "CALL_STATE";
    public static final String OUTGOING_CALL = PREFIX + "OUTGOING_CALL";
    public static final String STACK_STATUS = PREFIX + "STACK_STATUS";
    public static final String ACTIVE_CALL = PREFIX + "ACTIVE_CALL";
    public static final String UPDATE_CALL_ID = PREFIX + "UPDATE_CALL_ID";
    public static final String RTCP_STATS = PREFIX + "RTCP_STATS";

    /**
     * Subclasses override the callbacks they need (and call super). a(Context) registers the
     * receiver for every event, b(Context) unregisters it; a() is the context it was registered
     * with.
     */
    public static class BroadcastEventReceiver extends BroadcastReceiver {
        public static final String TAG = "BroadcastEventReceiver";

        public Context context;

        public Context a() {
            return context;
        }

        public void a(Context context) {
            this.context = context;
            IntentFilter filter = new IntentFilter();
            filter.addAction(REGISTRATION);
            filter.addAction(INCOMING_CALL);
            filter.addAction(CALL_STATE);
            filter.addAction(OUTGOING_CALL);
            filter.addAction(STACK_STATUS);
            filter.addAction(ACTIVE_CALL);
            filter.addAction(UPDATE_CALL_ID);
            filter.addAction(RTCP_STATS);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                context.registerReceiver(this, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                context.registerReceiver(this, filter);
            }
        }

        public void b(Context context) {
            try {
                context.unregisterReceiver(this);
            } catch (IllegalArgumentException e) {
                Log.d(TAG, "not registered");
            }
        }

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            this.context = context;
            String action = intent.getAction();
            if (action.equals(REGISTRATION)) {
                a(intent.getStringExtra("account_id"),
                        pjsip_status_code.swigToEnum(intent.getIntExtra("code", -1)));
            } else if (action.equals(INCOMING_CALL)) {
                a(intent.getStringExtra("account_id"), intent.getIntExtra("call_id", -1),
                        intent.getStringExtra("remote_uri"), intent.getStringExtra("whole_msg"));
            } else if (action.equals(CALL_STATE)) {
                a(intent.getStringExtra("account_id"), intent.getIntExtra("call_id", -1),
                        pjsip_inv_state.swigToEnum(intent.getIntExtra("call_state", -1)),
                        intent.getLongExtra("connectTimestamp", -1),
                        intent.getBooleanExtra("local_hold", false),
                        intent.getBooleanExtra("local_mute", false),
                        intent.getBooleanExtra("is_transfer", false),
                        intent.getIntExtra("last_status_code", -1));
            } else if (action.equals(OUTGOING_CALL)) {
                a(intent.getStringExtra("account_id"), intent.getIntExtra("call_id", -1),
                        intent.getStringExtra("number"), intent.getStringExtra("call_uuid"),
                        intent.getStringExtra("remote_uri"));
            } else if (action.equals(STACK_STATUS)) {
                b(intent.getBooleanExtra("stack_started", false));
            } else if (action.equals(ACTIVE_CALL)) {
                a(intent.getIntExtra("success", -1));
            } else if (action.equals(UPDATE_CALL_ID)) {
                a(intent.getIntExtra("call_id", -1),
                        pjsip_inv_state.swigToEnum(intent.getIntExtra("call_state", -1)),
                        intent.getStringExtra("whole_msg"));
            } else if (action.equals(RTCP_STATS)) {
                a(intent.getIntExtra("call_id", -1), intent.getStringExtra("rtcp_stats"));
            }
        }

        /** Registration answered: PJSIP_SC_OK, or the server's error. */
        public void a(String accountId, pjsip_status_code code) {
            Log.d(TAG, "onRegistration " + accountId + " " + code);
        }

        /** The stack started (true) or stopped (false). */
        public void b(boolean started) {
            Log.d(TAG, "onStackStatus " + started);
        }

        /** A call is ringing; wholeMsg is the caller's INVITE. */
        public void a(String accountId, int callId, String remoteUri, String wholeMsg) {
            Log.d(TAG, "onIncomingCall " + accountId + " " + callId + " " + remoteUri);
        }

        /** A call placed by the app has started; remoteUri is null when the event carries none. */
        public void a(String accountId, int callId, String number, String callUuid, String remoteUri) {
            Log.d(TAG, "onOutgoingCall " + accountId + " " + callId + " " + number + " " + callUuid);
        }

        /** A call changed state; lastStatusCode is the last SIP response of the call. */
        public void a(String accountId, int callId, pjsip_inv_state state, long connectTimestamp,
                boolean localHold, boolean localMute, boolean isTransfer, int lastStatusCode) {
            Log.d(TAG, "onCallState " + accountId + " " + callId + " " + state);
        }

        /** The active call, or -1 when there is none. */
        public void a(int activeCallId) {
            Log.d(TAG, "onActiveCall " + activeCallId);
        }

        /** The call went on under a new dialog; wholeMsg is its SIP message. */
        public void a(int callId, pjsip_inv_state state, String wholeMsg) {
            Log.d(TAG, "onUpdateCallId " + callId + " " + state);
        }

        /** The RTCP statistics of a call, sent when it ends. */
        public void a(int callId, String stats) {
            Log.d(TAG, "onRtcpStats " + callId);
        }
    }
}
