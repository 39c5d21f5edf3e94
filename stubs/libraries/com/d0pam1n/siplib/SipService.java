/* Stand-in for the SIP library com.d0pam1n.siplib, which no registry here serves: a plain
   stand-in for a SIP stack and for the SIP server behind it. It keeps the accounts and their calls
   in memory, answers the app's commands the way a SIP server would, and sends the library's
   events. */
package com.d0pam1n.siplib;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Binder;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import app.sip.phone.AddAccountTask;
import app.sip.phone.IncomingCallReceiver;
import app.sip.phone.account.SipAccount2;
import app.sip.phone.event.EventBroadcaster;

import co.oblanix.business.app.sip.SipCallSession;

import com.d0pam1n.siplib.Model.SipAccount;

import org.pjsip.pjsua2.pjsip_inv_state;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The SIP service. The app sends its commands as intents started at the service (actions and
 * extras below); the service answers with the library's events (see BroadcastHandler) and with
 * the older call broadcasts the app also listens to (CALL_CHANGED, MEDIA_CHANGED, REPLY_STATUS,
 * REGISTRATION_CHANGED, MESSAGE_RECEIVED, MISSED_CALL).
 *
 * The server side: a registration succeeds (200) when the account has a username, a password and
 * a domain, else it is refused (403); ACTION_SIMULATE_REGISTRAR makes it answer another code.
 * An outgoing call rings (CALLING, then EARLY) until the other party answers or refuses it
 * (ACTION_SIMULATE_ANSWER / ACTION_SIMULATE_HANG_UP); an empty number is refused with 484 and
 * a call from an account that isn't registered with 403. An incoming call starts with
 * ACTION_SIMULATE_INCOMING_CALL; when its caller hangs up before it is answered it is a missed
 * call. Bound clients get a LocalBinder whose getService() is the running service.
 */
public class SipService extends Service {
    public static final String TAG = "SipService";

    /** The action the app starts the service with; extra "outgoing_activity" (ComponentName). */
    public static final String ACTION_START = "com.latamvoices.tokyapp.business.sip.service.SipService";
    /** Broadcast that restarts the stack: every account registers again. */
    public static final String ACTION_RESTART = "com.latamvoices.tokyapp.business.sip.service.ACTION_SIP_REQUEST_RESTART";

    /** Add or replace an account and register it: extra "account" (Model.SipAccount). */
    public static final String ACTION_SET_ACCOUNT = "com.d0pam1n.siplib.SET_ACCOUNT";
    /** Place a call: "username" (the account's), "number", optional "uri_params" and "headers" (Bundle). */
    public static final String ACTION_MAKE_CALL = "com.d0pam1n.siplib.MAKE_CALL";
    /** Answer an incoming call: "call_id". */
    public static final String ACTION_ACCEPT_CALL = "com.d0pam1n.siplib.ACCEPT_CALL";
    /** Refuse an incoming call: "call_id". */
    public static final String ACTION_DECLINE_CALL = "com.d0pam1n.siplib.DECLINE_CALL";
    /** End a call: "call_id". */
    public static final String ACTION_HANG_UP_CALL = "com.d0pam1n.siplib.HANG_UP_CALL";
    /** "call_id", "on". */
    public static final String ACTION_SET_HOLD = "com.d0pam1n.siplib.SET_HOLD";
    /** "call_id", "on". */
    public static final String ACTION_SET_MUTE = "com.d0pam1n.siplib.SET_MUTE";
    /** "on". */
    public static final String ACTION_SET_SPEAKER = "com.d0pam1n.siplib.SET_SPEAKER";
    /** "on". */
    public static final String ACTION_SET_BLUETOOTH = "com.d0pam1n.siplib.SET_BLUETOOTH";
    /** "call_id", "dtmf" (the digits). */
    public static final String ACTION_SEND_DTMF = "com.d0pam1n.siplib.SEND_DTMF";
    /** "call_id", "number", optional "uri_params" and "headers", "warm". */
    public static final String ACTION_TRANSFER_CALL = "com.d0pam1n.siplib.TRANSFER_CALL";
    /** Sends the call's state again: "username", "call_id". */
    public static final String ACTION_GET_CALL_STATUS = "com.d0pam1n.siplib.GET_CALL_STATUS";
    /** Sends the active-call event. */
    public static final String ACTION_GET_ACTIVE_CALL = "com.d0pam1n.siplib.GET_ACTIVE_CALL";

    /** Someone calls the app: "whole_msg" (the INVITE) or "remote_uri", optional "username". */
    public static final String ACTION_SIMULATE_INCOMING_CALL = "com.d0pam1n.siplib.SIMULATE_INCOMING_CALL";
    /** The other party answers an outgoing call: optional "call_id" (else the ringing one). */
    public static final String ACTION_SIMULATE_ANSWER = "com.d0pam1n.siplib.SIMULATE_ANSWER";
    /** The other party hangs up or refuses: optional "call_id", "status_code" (486), "status_message". */
    public static final String ACTION_SIMULATE_HANG_UP = "com.d0pam1n.siplib.SIMULATE_HANG_UP";
    /** The server sends a SIP MESSAGE: "sender", "body". */
    public static final String ACTION_SIMULATE_MESSAGE = "com.d0pam1n.siplib.SIMULATE_MESSAGE";
    /**
     * The server answers every REGISTER with "status_code" from now on (403, 480), and drops the
     * registrations that stand: the accounts are told at once. With 0 it judges the accounts again,
     * as they register next.
     */
    public static final String ACTION_SIMULATE_REGISTRAR = "com.d0pam1n.siplib.SIMULATE_REGISTRAR";

    public static final String CALL_CHANGED = "com.latamvoices.tokyapp.business.sip.service.CALL_CHANGED";
    public static final String MEDIA_CHANGED = "com.latamvoices.tokyapp.business.sip.service.MEDIA_CHANGED";
    public static final String REPLY_STATUS = "com.latamvoices.tokyapp.business.sip.service.REPLY_STATUS";
    public static final String REGISTRATION_CHANGED = "com.latamvoices.tokyapp.business.sip.service.REGISTRATION_CHANGED";
    public static final String MESSAGE_RECEIVED = "com.latamvoices.tokyapp.business.sip.service.MESSAGE_RECEIVED";
    public static final String MISSED_CALL = "com.latamvoices.tokyapp.business.sip.phone.action.MISSED_CALL";

    public static final Map<String, SipAccount2> activeAccounts = new ConcurrentHashMap<>();

    public final Map<Integer, SipCall> calls = new LinkedHashMap<>();
    public int nextCallId = 0;
    public boolean stackStarted;
    /** The code the server answers REGISTER with, 0 when it judges the account. */
    public int registrarStatus;
    public boolean speakerOn;
    public boolean bluetoothOn;
    public String lastAccountId;
    public ComponentName outgoingActivity;
    public EventBroadcaster events;
    public IncomingCallReceiver incomingCallReceiver;
    public BroadcastReceiver restartReceiver;
    public Handler handler;
    public final LocalBinder binder = new LocalBinder();

    public static String getTag() {
        return TAG;
    }

    public static Map<String, SipAccount2> getActiveAccounts() {
        return activeAccounts;
    }

    /** What onBind returns: the running service itself. */
    public class LocalBinder extends Binder {
        public SipService getService() {
            return SipService.this;
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        handler = new Handler(Looper.getMainLooper());
        events = new EventBroadcaster(this);
        incomingCallReceiver = new IncomingCallReceiver(this);
        incomingCallReceiver.a(this);
        restartReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                restartStack();
            }
        };
        IntentFilter filter = new IntentFilter(ACTION_RESTART);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(restartReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(restartReceiver, filter);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        startStack();
        String action = intent == null ? null : intent.getAction();
        if (action == null) {
            return START_STICKY;
        }
        Log.d(TAG, "command " + action);
        switch (action) {
            case ACTION_START:
                ComponentName activity = intent.getParcelableExtra("outgoing_activity");
                if (activity != null) {
                    outgoingActivity = activity;
                }
                break;
            case ACTION_SET_ACCOUNT:
                setAccount((SipAccount) intent.getParcelableExtra("account"));
                break;
            case ACTION_MAKE_CALL:
                makeCall(intent);
                break;
            case ACTION_ACCEPT_CALL:
                acceptCall(callOf(intent));
                break;
            case ACTION_DECLINE_CALL:
                declineCall(callOf(intent));
                break;
            case ACTION_HANG_UP_CALL:
                hangUpCall(callOf(intent));
                break;
            case ACTION_SET_HOLD:
                setHold(callOf(intent), intent.getBooleanExtra("on", false));
                break;
            case ACTION_SET_MUTE:
                setMute(callOf(intent), intent.getBooleanExtra("on", false));
                break;
            case ACTION_SET_SPEAKER:
                setSpeaker(intent.getBooleanExtra("on", false));
                break;
            case ACTION_SET_BLUETOOTH:
                setBluetooth(intent.getBooleanExtra("on", false));
                break;
            case ACTION_SEND_DTMF:
                sendDtmf(callOf(intent), intent.getStringExtra("dtmf"));
                break;
            case ACTION_TRANSFER_CALL:
                transferCall(callOf(intent), intent);
                break;
            case ACTION_GET_CALL_STATUS:
                getCallStatus(intent);
                break;
            case ACTION_GET_ACTIVE_CALL:
                events.sendActiveCall(getActiveCallId());
                break;
            case ACTION_SIMULATE_INCOMING_CALL:
                simulateIncomingCall(intent);
                break;
            case ACTION_SIMULATE_ANSWER:
                simulateAnswer(intent);
                break;
            case ACTION_SIMULATE_HANG_UP:
                simulateHangUp(intent);
                break;
            case ACTION_SIMULATE_REGISTRAR:
                registrarStatus = intent.getIntExtra("status_code", 0);
                if (registrarStatus != 0) {
                    for (SipAccount2 account : new ArrayList<>(activeAccounts.values())) {
                        register(account);
                    }
                }
                break;
            case ACTION_SIMULATE_MESSAGE:
                Intent message = new Intent(MESSAGE_RECEIVED);
                message.putExtra("sender", intent.getStringExtra("sender"));
                message.putExtra("body", intent.getStringExtra("body"));
                send(message);
                break;
            default:
                Log.w(TAG, "unknown command " + action);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        calls.clear();
        activeAccounts.clear();
        incomingCallReceiver.b(this);
        unregisterReceiver(restartReceiver);
        if (stackStarted) {
            stackStarted = false;
            events.sendStackStatus(false);
        }
        super.onDestroy();
    }

    public void startStack() {
        if (!stackStarted) {
            stackStarted = true;
            events.sendStackStatus(true);
        }
    }

    /** The stack starts again and every account registers again. */
    public void restartStack() {
        Log.d(TAG, "restart");
        events.sendStackStatus(true);
        for (SipAccount2 account : new ArrayList<>(activeAccounts.values())) {
            new AddAccountTask(this, account, account.accountId).run();
        }
    }

    public void setAccount(SipAccount data) {
        if (data == null) {
            Log.e(TAG, "setAccount: no account");
            return;
        }
        String accountId = "sip:" + data.username + "@" + data.domain;
        lastAccountId = accountId;
        new AddAccountTask(this, new SipAccount2(this, data, accountId), accountId).run();
    }

    /** The REGISTER and the server's answer. */
    public void register(SipAccount2 account) {
        SipAccount data = account.data;
        boolean complete = !isEmpty(data.username) && !isEmpty(data.password) && !isEmpty(data.domain);
        // The answer is settled at once in memory, and both events go out before this method
        // returns. A real SIP stack instead sends REGISTER over the network and reports the
        // server's reply later.
        account.regStatus = registrarStatus != 0 ? registrarStatus : complete ? 200 : 403;
        Log.d(TAG, "REGISTER " + account.accountId + " -> " + account.regStatus);
        events.sendRegistration(account.accountId, account.regStatus);
        Intent changed = new Intent(REGISTRATION_CHANGED);
        changed.putExtra("account_id", account.accountId);
        changed.putExtra("code", account.regStatus);
        send(changed);
    }

    public SipAccount2 findAccount(String username) {
        if (username == null) {
            return lastAccountId == null ? null : activeAccounts.get(lastAccountId);
        }
        for (SipAccount2 account : activeAccounts.values()) {
            if (username.equals(account.data.username)) {
                return account;
            }
        }
        return null;
    }

    public SipCall callOf(Intent intent) {
        SipCall call = calls.get(intent.getIntExtra("call_id", -1));
        if (call == null) {
            Log.w(TAG, "no call " + intent.getIntExtra("call_id", -1));
        }
        return call;
    }

    public void makeCall(Intent intent) {
        final SipAccount2 account = findAccount(intent.getStringExtra("username"));
        if (account == null) {
            Log.e(TAG, "makeCall: no account " + intent.getStringExtra("username"));
            return;
        }
        String number = intent.getStringExtra("number");
        String params = intent.getStringExtra("uri_params");
        final SipCall call = new SipCall(nextCallId++, UUID.randomUUID().toString(), account.accountId, false, number);
        call.remoteUri = "<sip:" + number + "@" + account.data.domain + (params == null ? "" : params) + ">";
        call.headers = intent.getBundleExtra("headers");
        calls.put(call.id, call);
        events.sendOutgoingCall(account.accountId, call.id, number, call);
        setState(call, pjsip_inv_state.PJSIP_INV_STATE_CALLING, 100);
        // The ringing step runs on a later turn of the main looper, not on a reply from a server.
        // After it, an outgoing call stays EARLY until ACTION_SIMULATE_ANSWER or
        // ACTION_SIMULATE_HANG_UP moves it on.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (call.state != pjsip_inv_state.PJSIP_INV_STATE_CALLING) {
                    return;
                }
                if (!account.isRegistered()) {
                    endCall(call, 403, null);
                } else if (isEmpty(call.number)) {
                    endCall(call, 484, null);
                } else {
                    setState(call, pjsip_inv_state.PJSIP_INV_STATE_EARLY, 180);
                }
            }
        });
    }

    public void acceptCall(SipCall call) {
        if (call != null && call.incoming && call.isRinging()) {
            confirm(call);
        }
    }

    public void declineCall(SipCall call) {
        if (call != null && call.incoming && call.isRinging()) {
            endCall(call, 603, null);
        }
    }

    public void hangUpCall(SipCall call) {
        if (call == null) {
            return;
        }
        if (call.isConfirmed()) {
            endCall(call, 200, null);
        } else if (call.incoming) {
            endCall(call, 603, null);
        } else {
            endCall(call, 487, null);
        }
    }

    public void setHold(SipCall call, boolean on) {
        if (call != null && call.isConfirmed()) {
            call.hold = on;
            sendCallState(call);
            send(new Intent(MEDIA_CHANGED));
        }
    }

    /** A ringing call keeps the flag: it is muted once answered. */
    public void setMute(SipCall call, boolean on) {
        if (call != null && (call.isRinging() || call.isConfirmed())) {
            call.mute = on;
        }
        if (call != null && call.isConfirmed()) {
            sendCallState(call);
            send(new Intent(MEDIA_CHANGED));
        }
    }

    public void setSpeaker(boolean on) {
        speakerOn = on;
        ((AudioManager) getSystemService(Context.AUDIO_SERVICE)).setSpeakerphoneOn(on);
        send(new Intent(MEDIA_CHANGED));
    }

    public void setBluetooth(boolean on) {
        bluetoothOn = on;
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        if (on) {
            audioManager.startBluetoothSco();
        } else {
            audioManager.stopBluetoothSco();
        }
        audioManager.setBluetoothScoOn(on);
        send(new Intent(MEDIA_CHANGED));
    }

    public void sendDtmf(SipCall call, String digits) {
        if (call != null && call.isConfirmed() && digits != null) {
            call.dtmf.append(digits);
            Log.d(TAG, "DTMF " + digits + " on call " + call.id);
        }
    }

    /**
     * A transfer "now" hands the call over at once: it ends here as a transfer. A warm transfer
     * keeps the agent in the call, which the server carries on under a new dialog with the transfer
     * target (new Call-ID): the call id stays, the call-id-updated event brings the new SIP
     * message.
     */
    public void transferCall(SipCall call, Intent intent) {
        if (call == null || !call.isConfirmed()) {
            return;
        }
        SipAccount2 account = activeAccounts.get(call.accountId);
        String params = intent.getStringExtra("uri_params");
        call.transferredTo = "<sip:" + intent.getStringExtra("number") + "@"
                + (account == null ? "" : account.data.domain) + (params == null ? "" : params) + ">";
        call.transfer = true;
        if (!intent.getBooleanExtra("warm", false)) {
            endCall(call, 200, null);
            return;
        }
        String user = account == null ? "" : account.data.username;
        call.wholeMsg = "INVITE " + stripAngles(call.transferredTo) + " SIP/2.0\r\n"
                + "From: " + call.transferredTo + ";tag=" + tag() + "\r\n"
                + "To: <" + call.accountId + ">\r\n"
                + "Call-ID: " + UUID.randomUUID() + "\r\n"
                + "CSeq: 1 INVITE\r\n"
                + "X-Transferred: " + call.transferredTo + "\r\n"
                + "X-Transferred-By: " + user + "\r\n"
                + "X-Warm: yes\r\n";
        events.sendUpdateCallId(call.id, call.state.swigValue(), call.wholeMsg);
        sendCallState(call);
        sendCallChanged(call);
    }

    public void getCallStatus(Intent intent) {
        int callId = intent.getIntExtra("call_id", -1);
        SipCall call = calls.get(callId);
        if (call != null) {
            sendCallState(call);
            return;
        }
        // A call the service doesn't know any more has ended.
        SipAccount2 account = findAccount(intent.getStringExtra("username"));
        events.sendCallStateWithCode(account == null ? null : account.accountId, callId,
                pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED.swigValue(), 0, false, false, false, 0);
    }

    /** The confirmed call not on hold, else any call still up, else -1. */
    public int getActiveCallId() {
        int active = -1;
        for (SipCall call : calls.values()) {
            if (call.isConfirmed() && !call.hold) {
                return call.id;
            }
            active = call.id;
        }
        return active;
    }

    public void simulateIncomingCall(Intent intent) {
        SipAccount2 account = findAccount(intent.getStringExtra("username"));
        if (account == null || !account.isRegistered()) {
            Log.w(TAG, "incoming call: no registered account, nothing rings");
            return;
        }
        String wholeMsg = intent.getStringExtra("whole_msg");
        String remoteUri = intent.getStringExtra("remote_uri");
        if (wholeMsg == null) {
            wholeMsg = "INVITE sip:" + account.data.username + "@" + account.data.domain + " SIP/2.0\r\n"
                    + "From: " + remoteUri + ";tag=" + tag() + "\r\n"
                    + "To: <" + account.accountId + ">\r\n"
                    + "Call-ID: " + UUID.randomUUID() + "\r\n"
                    + "CSeq: 1 INVITE\r\n";
        } else {
            String from = header(wholeMsg, "From");
            if (from != null) {
                remoteUri = from.indexOf('>') >= 0 ? from.substring(0, from.indexOf('>') + 1) : from;
            }
        }
        String number = remoteUri;
        if (number != null && number.contains("sip:")) {
            number = number.substring(number.indexOf("sip:") + 4).split("[@;>]")[0];
        }
        SipCall call = new SipCall(nextCallId++, UUID.randomUUID().toString(), account.accountId, true, number);
        call.remoteUri = remoteUri;
        call.wholeMsg = wholeMsg;
        calls.put(call.id, call);
        events.sendIncomingCall(account.accountId, call.id, remoteUri, wholeMsg);
        setState(call, pjsip_inv_state.PJSIP_INV_STATE_INCOMING, 180);
        // From Android 10 the app leaves the incoming call's screen to the library
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
            Intent screen = new Intent("com.latamvoices.tokyapp.business.sip.phone.action.INCALL");
            screen.putExtra("call_info", call.id);
            screen.putExtra("is_incoming", true);
            screen.putExtra("sip_msg", wholeMsg);
            screen.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(screen);
        }
    }

    public void simulateAnswer(Intent intent) {
        SipCall call = intent.hasExtra("call_id") ? callOf(intent) : ringing(false);
        if (call != null && !call.incoming && call.isRinging()) {
            confirm(call);
        }
    }

    public void simulateHangUp(Intent intent) {
        SipCall call = intent.hasExtra("call_id") ? callOf(intent) : latest();
        if (call == null) {
            return;
        }
        if (call.isConfirmed()) {
            endCall(call, 200, null);
        } else if (call.incoming) {
            endCall(call, 487, null);
            Intent missed = new Intent(MISSED_CALL);
            missed.putExtra("caller_uri", call.remoteUri);
            send(missed);
        } else {
            endCall(call, intent.getIntExtra("status_code", 486), intent.getStringExtra("status_message"));
        }
    }

    public SipCall ringing(boolean incoming) {
        SipCall found = null;
        for (SipCall call : calls.values()) {
            if (call.incoming == incoming && call.isRinging()) {
                found = call;
            }
        }
        return found;
    }

    public SipCall latest() {
        SipCall found = null;
        for (SipCall call : calls.values()) {
            found = call;
        }
        return found;
    }

    public void confirm(SipCall call) {
        setState(call, pjsip_inv_state.PJSIP_INV_STATE_CONNECTING, 200);
        call.connectTimestamp = System.currentTimeMillis();
        setState(call, pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED, 200);
    }

    /** Ends a call with the given final status; a failed outgoing call also gets a status reply. */
    public void endCall(SipCall call, int statusCode, String statusMessage) {
        if (call.isConfirmed()) {
            events.sendRtcpStats(call.id, rtcpStats(call));
        }
        calls.remove(call.id);
        setState(call, pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED, statusCode);
        if (!call.incoming && statusCode >= 300) {
            Intent reply = new Intent(REPLY_STATUS);
            reply.putExtra("status_code", statusCode);
            reply.putExtra("status_message", statusMessage == null ? reason(statusCode) : statusMessage);
            send(reply);
        }
    }

    public void setState(SipCall call, pjsip_inv_state state, int statusCode) {
        call.state = state;
        call.lastStatusCode = statusCode;
        sendCallState(call);
        sendCallChanged(call);
    }

    public void sendCallState(SipCall call) {
        events.sendCallStateWithCode(call.accountId, call.id, call.state.swigValue(), call.connectTimestamp,
                call.hold, call.mute, call.transfer, call.lastStatusCode);
    }

    public void sendCallChanged(SipCall call) {
        SipCallSession session = new SipCallSession();
        session.callId = call.id;
        session.state = call.state.swigValue();
        session.lastStatus = call.lastStatusCode;
        session.statusCode = call.lastStatusCode;
        session.remoteUri = call.remoteUri;
        session.incoming = call.incoming;
        session.connectTime = call.connectTimestamp;
        session.onHold = call.hold;
        session.muted = call.mute;
        session.speakerOn = speakerOn;
        session.remoteNumber = call.number == null ? "" : call.number;
        String uri = call.remoteUri == null ? "" : call.remoteUri.trim();
        session.displayName = uri.startsWith("\"") && uri.indexOf('"', 1) > 0 ? uri.substring(1, uri.indexOf('"', 1)) : "";
        Intent changed = new Intent(CALL_CHANGED);
        changed.putExtra("call_info", session);
        send(changed);
    }

    public void send(Intent intent) {
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    /** The call's RTP statistics in the stack's dump format: 20 ms packets of 160 bytes. */
    public String rtcpStats(SipCall call) {
        // Elapsed time stands in for measured traffic. For example, 5 s connected gives 250
        // packets and 250 × 160 / 1024 ≈ 39.1 KB. Loss, jitter and RTT are always written as zero,
        // unlike a live stack, which reports what it measured.
        long millis = Math.max(0, System.currentTimeMillis() - call.connectTimestamp);
        long packets = millis / 20;
        double kb = packets * 160 / 1024.0;
        long seconds = millis / 1000;
        String time = String.format(Locale.US, "%02dh:%02dm:%02ds", seconds / 3600, seconds / 60 % 60, seconds % 60);
        String stream = String.format(Locale.US, "total %dpkt %.1fKB @avg=64.0Kbps\n"
                + "        pkt loss=0 (0.0%%), discrd=0 (0.0%%), dup=0 (0.0%%), reord=0 (0.0%%)\n"
                + "        jitter     : min=0.000 avg=0.000 max=0.000 last=0.000 dev=0.000\n", packets, kb);
        return "Call time: " + time + "\n"
                + "  #0 audio PCMU @8kHz, sendrecv, peer=" + stripAngles(call.remoteUri) + "\n"
                + "     RX pt=0, last update: 00h:00m:00.000s ago\n"
                + "        " + stream
                + "     TX pt=0, ptime=20, last update: 00h:00m:00.000s ago\n"
                + "        " + stream
                + "    RTT msec       : min=0.000 avg=0.000 max=0.000 last=0.000 dev=0.000\n";
    }

    public static String reason(int statusCode) {
        switch (statusCode) {
            case 200: return "OK";
            case 402: return "Payment Required";
            case 403: return "Forbidden";
            case 404: return "Not Found";
            case 408: return "Request Timeout";
            case 480: return "Temporarily Unavailable";
            case 484: return "Address Incomplete";
            case 486: return "Busy Here";
            case 487: return "Request Terminated";
            case 500: return "Server Internal Error";
            case 503: return "Service Unavailable";
            case 603: return "Decline";
            default: return "";
        }
    }

    public static String header(String msg, String name) {
        for (String line : msg.split("\\r?\\n")) {
            if (line.startsWith(name + ":")) {
                return line.substring(name.length() + 1).trim();
            }
        }
        return null;
    }

    public static String stripAngles(String uri) {
        if (uri == null) {
            return "";
        }
        int start = uri.indexOf('<');
        int end = uri.indexOf('>', start + 1);
        return start >= 0 && end > start ? uri.substring(start + 1, end) : uri;
    }

    public static String tag() {
        return UUID.randomUUID().toString().substring(0, 8);
    }

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }
}
