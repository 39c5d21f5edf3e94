package app.sip.phone;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import app.auth.AuthInfo;
import app.prefs.SecurePrefs;
import app.sip.SipAccountLoader;
import app.sip.phone.account.SipAccount2;

import com.d0pam1n.siplib.Model.SipAccount;
import com.d0pam1n.siplib.SipService;

/**
 * The app's commands to the SIP library's service. Each command is an intent started at the
 * service, which answers with the library's events. user is always this agent's SIP username and
 * callId the library's id of the call.
 */
public class CallLogger {
    public static final String TAG = CallLogger.class.getSimpleName();

    /** How long sync waits for the registration to be answered. */
    public static final long SYNC_TIMEOUT_MS = 10000;

    /**
     * Starts the SIP service (and its stack) if it isn't running yet, and loads the stored session
     * when none is loaded yet (a push or a restart in a new process).
     */
    public static void init(Context context) {
        context.startService(command(context, SipService.ACTION_START));
        if (AuthInfo.getInstance() == null) {
            try {
                SecurePrefs.loadSession(context);
            } catch (Exception e) {
                Log.e(TAG, "init: no session: " + e.getMessage());
            }
        }
    }

    /** Starts the service and registers the agent's account unless an account is registered already. */
    public static void initialize(Context context) {
        for (SipAccount2 account : SipService.getActiveAccounts().values()) {
            if (account.isRegistered()) {
                return;
            }
        }
        startSipService(context, null);
    }

    /** The SIP service isn't running: starts it again with the agent's account. */
    public static void recoverService(Context context) {
        startSipService(context, null);
    }

    /** The same, asked for the agent user (the main screen's restart). */
    public static void recoverService(Context context, String user) {
        startSipService(context, user);
    }

    /**
     * Starts the service and registers the account SipAccountLoader builds from the signed-in agent
     * (init loads the stored session first when none is loaded yet). An account already there
     * registers again.
     */
    public static void startSipService(Context context, String user) {
        init(context);
        SipAccount account = SipAccountLoader.createAccount(context);
        if (account == null) {
            Log.e(TAG, "startSipService: no SIP account for " + user);
            return;
        }
        Log.d(TAG, "startSipService: " + account.username);
        Intent intent = command(context, SipService.ACTION_SET_ACCOUNT);
        intent.putExtra("account", account);
        context.startService(intent);
    }

    /** The network changed: the account registers again. */
    public static void log(Context context, String user) {
        startSipService(context, user);
    }

    /**
     * A call is on its way (push): registers the account again and waits until the registration
     * is answered OK, SYNC_TIMEOUT_MS at most.
     */
    public static void sync(Context context, String user) throws InterruptedException {
        startSipService(context, user);
        long end = System.currentTimeMillis() + SYNC_TIMEOUT_MS;
        while (!isRegistered(user)) {
            if (System.currentTimeMillis() > end) {
                Log.w(TAG, "sync: " + user + " not registered");
                return;
            }
            Thread.sleep(100);
        }
        Log.d(TAG, "sync: " + user + " registered");
    }

    public static boolean isRegistered(String user) {
        for (SipAccount2 account : SipService.getActiveAccounts().values()) {
            if (account.data.username != null && account.data.username.equals(user)) {
                return account.isRegistered();
            }
        }
        return false;
    }

    /** Calls another agent: number is the agent's SIP username, tag the agent's name. */
    public static void logCall(Context context, String user, String number, String tag) {
        Bundle headers = new Bundle();
        headers.putString("X-Agent-Name", tag);
        call(context, user, number, ";agent=" + number, headers);
    }

    /** Calls the line of a key (the test call): name is this agent's, cc the last country code. */
    public static void logCall(Context context, String user, String key, String name, String companyId, String cc) {
        Bundle headers = new Bundle();
        headers.putString("X-Name", name);
        headers.putString("X-Company", companyId);
        headers.putString("X-Country", cc);
        call(context, user, key, null, headers);
    }

    /** Calls a phone number through the company's DID did (null: the default caller id). */
    public static void logPstnCall(Context context, String name, String did, String user, String number, String companyId, String cc) {
        Bundle headers = new Bundle();
        headers.putString("X-Name", name);
        headers.putString("X-DID", did);
        headers.putString("X-Company", companyId);
        headers.putString("X-Country", cc);
        call(context, user, number, ";dnis=" + number, headers);
    }

    /** Transfers the call to an agent: destination is the agent's SIP username, agentId this agent's id. */
    public static void requestCall(Context context, String user, String agentId, int callId, String destination, String cc, boolean warm) {
        Bundle headers = new Bundle();
        headers.putString("X-Agent-Id", agentId);
        headers.putString("X-Country", cc);
        transfer(context, user, callId, destination, ";agent=" + destination, headers, warm);
    }

    /** Transfers the call to a group: destination is the group's id, agentId this agent's id. */
    public static void requestAltCall(Context context, String user, String agentId, int callId, String destination, String cc, boolean warm) {
        Bundle headers = new Bundle();
        headers.putString("X-Agent-Id", agentId);
        headers.putString("X-Country", cc);
        transfer(context, user, callId, destination, ";group=" + destination, headers, warm);
    }

    /** Transfers the call to a phone number. */
    public static void makeCall(Context context, String user, String companyId, int callId, String number, String cc, boolean warm) {
        Bundle headers = new Bundle();
        headers.putString("X-Company", companyId);
        headers.putString("X-Country", cc);
        transfer(context, user, callId, number, ";dnis=" + number, headers, warm);
    }

    /** Asks for the call's state again (a call-state event follows). */
    public static void updateCall(Context context, String user, int callId) {
        context.startService(callCommand(context, SipService.ACTION_GET_CALL_STATUS, user, callId));
    }

    public static void sendDtmf(Context context, String user, int callId, String digits) {
        Intent intent = callCommand(context, SipService.ACTION_SEND_DTMF, user, callId);
        intent.putExtra("dtmf", digits);
        context.startService(intent);
    }

    public static void answerCall(Context context, String user, int callId) {
        context.startService(callCommand(context, SipService.ACTION_ACCEPT_CALL, user, callId));
    }

    public static void declineCall(Context context, String user, int callId) {
        context.startService(callCommand(context, SipService.ACTION_DECLINE_CALL, user, callId));
    }

    public static void hangUp(Context context, String user, int callId) {
        context.startService(callCommand(context, SipService.ACTION_HANG_UP_CALL, user, callId));
    }

    public static void setHold(Context context, String user, int callId, boolean hold) {
        Intent intent = callCommand(context, SipService.ACTION_SET_HOLD, user, callId);
        intent.putExtra("on", hold);
        context.startService(intent);
    }

    public static void setMute(Context context, String user, int callId, boolean mute) {
        Intent intent = callCommand(context, SipService.ACTION_SET_MUTE, user, callId);
        intent.putExtra("on", mute);
        context.startService(intent);
    }

    public static void setSpeaker(Context context, boolean on) {
        Intent intent = command(context, SipService.ACTION_SET_SPEAKER);
        intent.putExtra("on", on);
        context.startService(intent);
    }

    public static void setBluetooth(Context context, boolean on) {
        Intent intent = command(context, SipService.ACTION_SET_BLUETOOTH);
        intent.putExtra("on", on);
        context.startService(intent);
    }

    /** Asks which call is active (the active-call event follows, -1 for none). */
    public static void checkActiveCall(Context context, String user) {
        Intent intent = command(context, SipService.ACTION_GET_ACTIVE_CALL);
        intent.putExtra("username", user);
        context.startService(intent);
    }

    public static void call(Context context, String user, String number, String uriParams, Bundle headers) {
        Intent intent = command(context, SipService.ACTION_MAKE_CALL);
        intent.putExtra("username", user);
        intent.putExtra("number", number);
        intent.putExtra("uri_params", uriParams);
        intent.putExtra("headers", headers);
        context.startService(intent);
    }

    public static void transfer(Context context, String user, int callId, String destination, String uriParams, Bundle headers, boolean warm) {
        Intent intent = callCommand(context, SipService.ACTION_TRANSFER_CALL, user, callId);
        intent.putExtra("number", destination);
        intent.putExtra("uri_params", uriParams);
        intent.putExtra("headers", headers);
        intent.putExtra("warm", warm);
        context.startService(intent);
    }

    public static Intent callCommand(Context context, String action, String user, int callId) {
        Intent intent = command(context, action);
        intent.putExtra("username", user);
        intent.putExtra("call_id", callId);
        return intent;
    }

    public static Intent command(Context context, String action) {
        return new Intent(context, SipService.class).setAction(action);
    }
}
