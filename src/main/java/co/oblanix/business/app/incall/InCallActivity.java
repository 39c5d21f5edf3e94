/*
 * Keeps one call's state in fields that readCall fills from the launch intent and showCall pushes
 * into the bound views, so onCreate runs bindViews, readCall, registerReceivers and showCall in
 * that order. The static accessors give the helper objects constructed with this activity direct
 * access to those fields. Call-state events arrive at onCallState, which records the state under
 * callLock, redraws every control through showState and, on a disconnection outside a transfer,
 * runs endCall once. Commands from the controls and from the notification's hang-up action go to
 * onCallAction, which forwards them to CallLogger for the current callId.
 */
package co.oblanix.business.app.incall;

import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Chronometer;
import android.widget.CompoundButton;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.account.AgentService;
import app.auth.AuthInfo;
import app.incall.BluetoothStateReceiver;
import app.incall.BraveDexClickListener;
import app.incall.CallChangeReceiver;
import app.incall.CallEventReceiver;
import app.incall.CallRecorder;
import app.incall.CallStarterThread;
import app.incall.CallStatusUpdater;
import app.incall.CallTransferReceiver;
import app.incall.DtmfDialogFragment;
import app.incall.HideProgressRunnable;
import app.incall.OutgoingCallAltThread;
import app.incall.OutgoingCallThread;
import app.incall.ShowDialogClickListener;
import app.incall.SpeakerCheckListener;
import app.incall.ToggleClickListener;
import app.incall.ToggleFailRunnable;
import app.incall.callbacks.ui.CallActionListener;
import app.prefs.SecurePrefs;
import app.sip.phone.CallLogger;
import app.util.AppUtils;

import co.oblanix.business.app.R;
import co.oblanix.business.app.callended.EndedCallActivity;
import co.oblanix.business.app.incall.ui.AnswerCallControls;
import co.oblanix.business.app.incall.ui.CallHeader;
import co.oblanix.business.app.incall.ui.CallInfo;
import co.oblanix.business.app.incall.ui.CallOptionButton;
import co.oblanix.business.app.incall.ui.InCallControls;
import co.oblanix.business.app.incall.ui.OriginateCallControls;
import co.oblanix.business.app.incall.ui.SimpleInCallAnswerControls;
import co.oblanix.business.app.sip.SipCallSession;

import com.google.firebase.analytics.FirebaseAnalytics;

import lib.sip.headers.parser.SipUriParser;

import org.pjsip.pjsua2.pjsip_inv_state;

import java.util.ArrayList;
import java.util.List;

import sipheader.SipMessage;

/**
 * The in-call screen, opened by the INCALL action with the call's id ("call_info"), whether it is
 * incoming ("is_incoming"), and its SIP message, or for an outgoing call the dialled number
 * ("sip_msg") and its Call-ID ("sip_call_uuid"). It shows the caller panel and the answer,
 * originate and in-call controls, sends their commands to the SIP service through CallLogger, and
 * follows the call through the receivers it registers. When the call ends it opens
 * EndedCallActivity if the "show_ended_call_screen" setting is on, and closes. The main screen
 * hears of the call through the "call-in-progress" and "call-ended" broadcasts.
 */
public class InCallActivity extends AppCompatActivity implements CallActionListener,
        DtmfDialogFragment.DtmfHost, CallInfo.CallInfoListener, CallRecorder.RecorderListener {

    public static final String TAG = InCallActivity.class.getSimpleName();

    /**
     * Monitor for the call state that onCallState writes (callState and the session's state and
     * lastStatus); getCallLock exposes it so other code can synchronize on the same object.
     */
    public final Object callLock = new Object();
    /**
     * Stays -1 until readCall reads "call_info"; onCallAction sends every CallLogger command for
     * this id, not for the session passed in.
     */
    public int callId = -1;
    public boolean incomingCall = false;
    public SipMessage sipMessage;
    /**
     * The SIP Call-IDs the call has had, oldest first; a transfer adds one.
     */
    public final List<String> callIds = new ArrayList<>();
    /**
     * One session object per call, shared by all five controls through their callSession fields,
     * so the state and lastStatus that onCallState writes into it are visible to them without
     * further calls.
     */
    public SipCallSession sipCall;
    /**
     * Null until the first onCallState; endCall hands it to the ended screen when the call never
     * reached CONFIRMED.
     */
    public pjsip_inv_state callState;
    /**
     * Set by the first CONFIRMED state and cleared only by readCall; endCall uses it to decide
     * both the reported duration and the state code.
     */
    public boolean wasConnected = false;
    /**
     * Connect time in ms since the epoch, or 0 while unknown; only showCallTime sets a non-zero
     * value.
     */
    public long callTimestamp = 0;
    public boolean bluetoothOn = false;
    /**
     * Makes endCall run once per call and tells onDestroy to cancel the notification again.
     */
    public boolean ended = false;

    public CallInfo callInfo;
    public CallHeader callHeader;
    public TextView callerNameText;
    public Chronometer callTimer;
    public ProgressBar progressView;
    public SimpleInCallAnswerControls answerControls;
    public AnswerCallControls answerButtons;
    public OriginateCallControls originateControls;
    public InCallControls inCallControls;
    public CallOptionButton dialpadButton;
    public CallOptionButton voicemailDropButton;
    public CompoundButton recordingToggle;

    /**
     * Rebuilt by readCall for each call, together with recordingController and callNotification.
     */
    public CallRecorder callRecorder;
    public RecordingController recordingController;
    public CallNotification callNotification;

    /**
     * Created in registerReceivers and released in onDestroy; unregisterReceivers checks each for
     * null, so a screen destroyed before registration unregisters nothing.
     */
    public CallEventReceiver callEventReceiver;
    public CallChangeReceiver callChangeReceiver;
    public CallTransferReceiver callTransferReceiver;
    public BluetoothStateReceiver bluetoothStateReceiver;
    public HangupReceiver hangupReceiver;

    /**
     * None of these static accessors takes callLock; they read or write the fields directly.
     */
    public static String getTag(InCallActivity activity) {
        return TAG;
    }

    public static Object getCallLock(InCallActivity activity) {
        return activity.callLock;
    }

    public static int getCallId(InCallActivity activity) {
        return activity.callId;
    }

    public static int getCurrentCallId(InCallActivity activity) {
        return activity.callId;
    }

    /**
     * Changes both ids, so the controls holding sipCall and later onCallAction commands address
     * the same call; while sipCall is null only the field changes.
     */
    public static void setCurrentCallId(InCallActivity activity, int callId) {
        activity.callId = callId;
        if (activity.sipCall != null) {
            activity.sipCall.callId = callId;
        }
    }

    /**
     * Returns the list itself, so a caller's additions change what the activity holds and what a
     * later showCall joins into the hang-up action.
     */
    public static List<String> getCallIds(InCallActivity activity) {
        return activity.callIds;
    }

    public static SipMessage getSipMessage(InCallActivity activity) {
        return activity.sipMessage;
    }

    public static SipMessage getSipHeader(InCallActivity activity) {
        return activity.sipMessage;
    }

    public static void setSipMessage(InCallActivity activity, SipMessage sipMessage) {
        activity.sipMessage = sipMessage;
    }

    public static SipCallSession getSipCall(InCallActivity activity) {
        return activity.sipCall;
    }

    public static boolean isIncomingCall(InCallActivity activity) {
        return activity.incomingCall;
    }

    public static CallRecorder getCallRecorder(InCallActivity activity) {
        return activity.callRecorder;
    }

    public static RecordingController getRecordingController(InCallActivity activity) {
        return activity.recordingController;
    }

    public static CallNotification getCallNotification(InCallActivity activity) {
        return activity.callNotification;
    }

    public static OriginateCallControls getCallControls(InCallActivity activity) {
        return activity.originateControls;
    }

    public static InCallControls getInCallControls(InCallActivity activity) {
        return activity.inCallControls;
    }

    public static CallHeader getCallHeader(InCallActivity activity) {
        return activity.callHeader;
    }

    public static TextView getCallerNameText(InCallActivity activity) {
        return activity.callerNameText;
    }

    public static ProgressBar getProgressView(InCallActivity activity) {
        return activity.progressView;
    }

    public static CompoundButton getToggleButton(InCallActivity activity) {
        return activity.recordingToggle;
    }

    public static CallOptionButton getTransferButton(InCallActivity activity) {
        return activity.inCallControls.transferButton;
    }

    public static CallOptionButton getDialpadButton(InCallActivity activity) {
        return activity.dialpadButton;
    }

    /**
     * A null timestamp becomes 0, which showCallTime ignores, so the timer stays hidden.
     */
    public static void setCallTimestamp(InCallActivity activity, Long timestamp) {
        activity.showCallTime(timestamp == null ? 0 : timestamp);
    }

    /**
     * Same effect as actions 14 and 15 in onCallAction, but without looking up the agent's SIP
     * username.
     */
    public static void setBluetoothFor(InCallActivity activity, boolean on) {
        activity.bluetoothOn = on;
        CallLogger.setBluetooth(activity.getApplicationContext(), on);
    }

    /**
     * Entry point for call-state events from outside the activity; all handling is in onCallState.
     */
    public static void updateCallState(InCallActivity activity, pjsip_inv_state state, boolean isTransfer, int lastStatus) {
        activity.onCallState(state, isTransfer, lastStatus);
    }

    public static void showDialogFor(InCallActivity activity, int callId) {
        DtmfDialogFragment.newInstance(callId).show(activity.getSupportFragmentManager(), "dtmfDialog");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the screen on, shows the activity over the lock screen and wakes the display, so
        // an incoming call appears on a locked, sleeping device.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        setContentView(R.layout.activity_incall);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        // The views are bound first because registerReceivers and showCall reach them; the
        // receivers are registered before showCall posts the notification and starts the status
        // thread, so the hang-up action already has a listener.
        bindViews();
        readCall(getIntent());
        registerReceivers();
        showCall();
    }

    /**
     * A new INCALL intent for the shown call (from the notification or the main screen's call bar)
     * only brings the screen back; one with a SIP message is a new call.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // showCall reads getIntent() for its extras, so the new intent must be stored before any
        // reload.
        setIntent(intent);
        // Both tests must hold. Example: while call 5 is shown, an intent with sip_msg and
        // call_info 7 reloads the screen; one with call_info 5, or with no call_info (which
        // defaults to 5), only replaces the stored intent. Receivers registered in onCreate stay
        // in place across a reload.
        if (intent.getStringExtra("sip_msg") != null && intent.getIntExtra("call_info", callId) != callId) {
            readCall(intent);
            showCall();
        }
    }

    @Override
    protected void onDestroy() {
        // Receivers go first so no call event is handled while the views and timer are being torn
        // down.
        unregisterReceivers();
        // Call events that came after the end may have posted the notification again
        if (ended) {
            callNotification.cancel();
        }
        if (answerControls != null) {
            answerControls.stopAnimations();
        }
        if (callTimer != null) {
            callTimer.stop();
        }
        super.onDestroy();
    }

    public final void bindViews() {
        callHeader = (CallHeader) findViewById(R.id.call_header);
        callerNameText = (TextView) findViewById(R.id.txt_caller_name);
        callTimer = (Chronometer) findViewById(R.id.call_timer);
        progressView = (ProgressBar) findViewById(R.id.progress);
        callInfo = (CallInfo) findViewById(R.id.callerInfo);
        answerControls = (SimpleInCallAnswerControls) findViewById(R.id.answer_controls);
        answerButtons = (AnswerCallControls) findViewById(R.id.answer_buttons);
        originateControls = (OriginateCallControls) findViewById(R.id.originate_controls);
        inCallControls = (InCallControls) findViewById(R.id.incall_controls);
        dialpadButton = (CallOptionButton) findViewById(R.id.btn_dialpad);
        voicemailDropButton = (CallOptionButton) findViewById(R.id.btn_vm_drop);
        recordingToggle = (CompoundButton) findViewById(R.id.btn_record);

        // Every id looked up above must exist in the layout, because these calls dereference each
        // view; the activity implements the listener interfaces the controls report to.
        callInfo.setListener(this);
        answerControls.setOnTriggerListener(this);
        answerButtons.setCallControlHandler(this);
        originateControls.setCallControlHandler(this);
        inCallControls.setCallControlHandler(this);
        inCallControls.transferButton.setOnClickListener(new ShowDialogClickListener(this));
        dialpadButton.setOnClickListener(new ToggleClickListener(this));
        voicemailDropButton.setOnClickListener(new BraveDexClickListener(this));
        recordingToggle.setOnCheckedChangeListener(new SpeakerCheckListener(this));
    }

    /**
     * Reads the call from the intent: for an incoming call sip_msg is the whole INVITE, for an
     * outgoing one the dialled number, with its Call-ID in sip_call_uuid.
     */
    public final void readCall(Intent intent) {
        callId = intent.getIntExtra("call_info", -1);
        incomingCall = intent.getBooleanExtra("is_incoming", false);
        String message = intent.getStringExtra("sip_msg");
        sipMessage = new SipMessage(message, incomingCall);
        String uuid = intent.getStringExtra("sip_call_uuid");
        // A Call-ID parsed from the message wins; sip_call_uuid only fills the gap, e.g. for an
        // outgoing call whose sip_msg is just the number.
        if (sipMessage.getCallId() == null && uuid != null) {
            sipMessage.setCallId(uuid);
        }
        // Cleared so a call loaded by onNewIntent starts with only its own id; the list stays
        // empty when neither source gives one.
        callIds.clear();
        if (sipMessage.getCallId() != null) {
            callIds.add(sipMessage.getCallId());
        }

        sipCall = new SipCallSession();
        sipCall.callId = callId;
        sipCall.incoming = incomingCall;
        // For an outgoing call the raw sip_msg text, the dialled number, becomes the remote URI.
        sipCall.remoteUri = incomingCall ? sipMessage.getFrom() : message;
        sipCall.extras = new Bundle();
        // These three headers are copied into the session's extras; showCall shows device info
        // only when User-Agent is present.
        for (String header : new String[] {"User-Agent", "X-PSTN", "X-Referer"}) {
            sipCall.extras.putString(header, sipMessage.parseHeader(message, header));
        }
        // Per-call flags are reset here so a call loaded by onNewIntent does not inherit ended or
        // wasConnected, which would make endCall return at once or report a duration.
        callState = null;
        wasConnected = false;
        ended = false;
        callTimestamp = 0;

        // If building the recorder with the signed-in user's info throws, it is built again with
        // null in that place so the screen still opens; the second attempt is outside the try.
        try {
            callRecorder = new CallRecorder(getApplicationContext(), sipMessage.getCallId(), AuthInfo.get());
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            callRecorder = new CallRecorder(getApplicationContext(), sipMessage.getCallId(), null);
        }
        // Routes onResumed, onPaused and onRecordingError back to this activity.
        callRecorder.setListener(this);
        recordingController = new RecordingController(callRecorder);
        // The notification keeps the callId and message read here.
        callNotification = new CallNotification(this, callId, sipMessage);
    }

    public final void showCall() {
        // All controls get the same session that readCall just built, replacing any from a
        // previous call.
        answerControls.callSession = sipCall;
        answerButtons.callSession = sipCall;
        originateControls.callSession = sipCall;
        inCallControls.callSession = sipCall;
        callInfo.callSession = sipCall;

        // The caller id used to place an outgoing PSTN call, for the "via" line
        Bundle extras = getIntent().getExtras() == null ? new Bundle() : new Bundle(getIntent().getExtras());
        if (!incomingCall) {
            // Outgoing calls add the caller id stored in the settings, or null if none is stored.
            extras.putString("toky_did_used", SecurePrefs.getStringPref(this, "toky_pstn_did_used", null));
        }
        callInfo.extras = extras;

        // The screen is drawn in INCOMING or CALLING before any event arrives; this state goes to
        // callInfo and showState.
        pjsip_inv_state first = incomingCall ? pjsip_inv_state.PJSIP_INV_STATE_INCOMING : pjsip_inv_state.PJSIP_INV_STATE_CALLING;
        callInfo.setCallInfo(first, sipMessage);
        if (sipCall.getExtra("User-Agent") != null) {
            callInfo.deviceInfo.setCallInfo(sipCall);
        }
        // Incoming: the user part of the From URI; outgoing: the message text, which is the
        // dialled number. A null or empty result skips the picture; it counts as PSTN when the
        // message's PSTN value says so or the text matches a US phone number.
        String caller = incomingCall ? SipUriParser.parse(sipMessage.getFrom()).userName : sipMessage.getMessage();
        if (caller != null && !caller.isEmpty()) {
            callInfo.showProfilePicture(caller, callInfo.isPstn(sipMessage.getPstn()) || AppUtils.isUsPhoneNumber(caller),
                    sipMessage, false, false);
        }

        // These stay off until showState sees CONFIRMED.
        dialpadButton.disable();
        voicemailDropButton.disable();
        recordingToggle.setEnabled(false);
        inCallControls.setBluetooth(bluetoothOn);
        // The timer stays hidden until showCallTime gets a connect time, and the progress bar
        // stays up until a state beyond CALLING or INCOMING.
        callTimer.setVisibility(View.GONE);
        progressView.setVisibility(View.VISIBLE);
        showState(first, false);

        // Started anew for each call shown, including one loaded by onNewIntent.
        new Thread(new CallStatusUpdater(this)).start();

        // On Android O and later the action is replaced with one carrying the joined ids, e.g.
        // ["a", "b"] becomes "a,b" and an empty list becomes ""; older versions keep what show()
        // posted.
        callNotification.show();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            callNotification.updateAction("action_hangup", String.join(",", callIds));
        }
        // The main screen shows its call-in-progress bar (a tap brings this screen back)
        sendBroadcast(new Intent("call-in-progress").putExtra("call-id", callId).setPackage(getPackageName()));
    }

    public final void registerReceivers() {
        callEventReceiver = new CallEventReceiver(this);
        callEventReceiver.a(this);

        callChangeReceiver = new CallChangeReceiver(this);
        IntentFilter changes = new IntentFilter();
        // One receiver gets both call and media changes.
        changes.addAction("com.latamvoices.tokyapp.business.sip.service.CALL_CHANGED");
        changes.addAction("com.latamvoices.tokyapp.business.sip.service.MEDIA_CHANGED");
        register(callChangeReceiver, changes);

        callTransferReceiver = new CallTransferReceiver(this);
        callTransferReceiver.register(this);

        bluetoothStateReceiver = new BluetoothStateReceiver(this);
        IntentFilter bluetooth = new IntentFilter();
        // Headset connect and disconnect arrive as ACL broadcasts from the system.
        bluetooth.addAction(BluetoothDevice.ACTION_ACL_CONNECTED);
        bluetooth.addAction(BluetoothDevice.ACTION_ACL_DISCONNECTED);
        register(bluetoothStateReceiver, bluetooth);

        hangupReceiver = new HangupReceiver(this);
        // HangupReceiver answers the notification's action with hang-up code 8.
        register(hangupReceiver, new IntentFilter(CallNotification.ACTION_HANGUP));
    }

    /**
     * From Android 13 the receiver is not exported, so it gets this app's broadcasts and system
     * ones such as Bluetooth; earlier, senders must hold AppUtils.RECEIVER_PERMISSION.
     * CallEventReceiver and CallTransferReceiver register through their own methods, not through
     * here.
     */
    public final void register(BroadcastReceiver receiver, IntentFilter filter) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            // the Bluetooth stack's broadcasts come without the app's own permission
            registerReceiver(receiver, filter,
                    receiver == bluetoothStateReceiver ? null : AppUtils.RECEIVER_PERMISSION, null);
        }
    }

    /**
     * A single try covers all five, so an exception from one is logged and the ones after it are
     * not reached.
     */
    public final void unregisterReceivers() {
        try {
            if (callEventReceiver != null) {
                callEventReceiver.b(this);
            }
            if (callChangeReceiver != null) {
                unregisterReceiver(callChangeReceiver);
            }
            if (callTransferReceiver != null) {
                callTransferReceiver.unregister(this);
            }
            if (bluetoothStateReceiver != null) {
                unregisterReceiver(bluetoothStateReceiver);
            }
            if (hangupReceiver != null) {
                unregisterReceiver(hangupReceiver);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * A state of the current call. A disconnection that is part of a transfer (the call goes on
     * under a new id) does not end the screen.
     */
    public final void onCallState(pjsip_inv_state state, boolean isTransfer, int lastStatus) {
        Log.i(TAG, "onCallState: " + state + " transfer = " + isTransfer + " last status = " + lastStatus);
        // A null state changes nothing.
        if (state == null) {
            return;
        }
        // The state is written under the lock because the session object is read by the controls
        // and by other holders of callLock.
        synchronized (callLock) {
            callState = state;
            sipCall.state = state.swigValue();
            sipCall.lastStatus = lastStatus;
        }
        // A transfer's disconnection is recorded, but the screen keeps its current look and stays
        // open.
        if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED && isTransfer) {
            return;
        }
        // The last state is drawn before endCall, so the header and controls show DISCONNECTED
        // until the screen finishes.
        showState(state, isTransfer);
        if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) {
            endCall();
        }
    }

    public final void showState(pjsip_inv_state state, boolean isTransfer) {
        // The header is told whether the message carries a Transferred value.
        callHeader.setCallState(state, sipMessage.getTransferred() != null);
        answerControls.setCallState(state, incomingCall);
        answerButtons.setCallState(sipCall);
        // An incoming call never uses the originate controls.
        if (incomingCall) {
            originateControls.setVisibility(View.GONE);
        } else {
            originateControls.setCallState(state);
        }
        inCallControls.setCallState(state, false);

        // CONFIRMED is the only state that sets wasConnected and turns on recording, the toggle,
        // dialpad and voicemail drop; HideProgressRunnable is posted to the UI thread.
        if (state == pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED) {
            wasConnected = true;
            callRecorder.enabled = true;
            recordingToggle.setEnabled(true);
            dialpadButton.enable();
            voicemailDropButton.enable();
            runOnUiThread(new HideProgressRunnable(this));
        } else if (state != pjsip_inv_state.PJSIP_INV_STATE_CALLING && state != pjsip_inv_state.PJSIP_INV_STATE_INCOMING) {
            progressView.setVisibility(View.GONE);
        }
    }

    /**
     * The connect time of the call (ms since the epoch); the timer counts from it. 0 or less: not
     * connected yet.
     */
    public final void showCallTime(long timestamp) {
        // 0 or less leaves callTimestamp and the timer as they are.
        if (timestamp <= 0) {
            return;
        }
        callTimestamp = timestamp;
        // The base is on the elapsedRealtime clock, so the wall-clock time since connect is
        // subtracted. Example: connected 65 000 ms ago gives base = now minus 65 000 and the timer
        // reads 01:05; a connect time in the future gives 0 and the timer starts at 00:00.
        callTimer.setBase(SystemClock.elapsedRealtime() - Math.max(0, System.currentTimeMillis() - timestamp));
        callTimer.setVisibility(View.VISIBLE);
        callTimer.start();
    }

    public final void endCall() {
        // DISCONNECTED may arrive again after the end; the flag keeps the broadcast, ended screen
        // and finish to one run.
        if (ended) {
            return;
        }
        ended = true;
        callTimer.stop();
        callNotification.cancel();
        sendBroadcast(new Intent("call-ended").setPackage(getPackageName()));
        // Milliseconds from connect to now, e.g. connected at T and ended at T + 90 000 gives 90
        // 000; 0 if the call never connected or no connect time came.
        int duration = wasConnected && callTimestamp > 0 ? (int) (System.currentTimeMillis() - callTimestamp) : 0;
        // The setting counts as on when it was never stored.
        if (SecurePrefs.getBooleanPrefOrTrue(this, "show_ended_call_screen")) {
            Intent intent = new Intent(this, EndedCallActivity.class);
            intent.putExtra("tokySipHeader", sipMessage);
            intent.putExtra("callTimer", duration);
            // The ended screen shows the duration only for a call that was answered.
            intent.putExtra("callStateCode", (wasConnected ? pjsip_inv_state.PJSIP_INV_STATE_CONFIRMED : callState).toString());
            startActivity(intent);
        }
        // The screen closes whether or not the ended screen was started.
        finish();
    }

    /**
     * Codes from the controls: 1 answer, 2 decline, 4 / 9 mute on / off, 5 / 11 hold on / off,
     * 7 / 12 speaker on / off, 8 hang up, 14 / 15 Bluetooth on / off.
     */
    @Override
    public void onCallAction(int action, SipCallSession call) {
        // Any failure, including a missing signed-in agent, is logged and shown as a short toast;
        // no command is sent then.
        try {
            Context context = getApplicationContext();
            // Looked up for every code, even those such as speaker that do not use it.
            String sipUser = AuthInfo.get().getAgent().getSipUsername();
            Log.i(TAG, "onCallAction: " + action + " call = " + callId);
            switch (action) {
                case 1:
                    CallLogger.answerCall(context, sipUser, callId);
                    break;
                case 2:
                    CallLogger.declineCall(context, sipUser, callId);
                    break;
                case 4:
                case 9:
                    CallLogger.setMute(context, sipUser, callId, action == 4);
                    break;
                case 5:
                case 11:
                    CallLogger.setHold(context, sipUser, callId, action == 5);
                    break;
                case 7:
                case 12:
                    CallLogger.setSpeaker(context, action == 7);
                    break;
                case 8:
                    CallLogger.hangUp(context, sipUser, callId);
                    break;
                case 14:
                case 15:
                    bluetoothOn = action == 14;
                    CallLogger.setBluetooth(context, bluetoothOn);
                    break;
                // Codes outside the list, such as 3 or 6, are only logged.
                default:
                    Log.w(TAG, "onCallAction: unknown action " + action);
            }
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
            Toast.makeText(this, R.string.something_wrong, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Transfers the call to an agent (by SIP username); the agent's own name moves the call to
     * this agent's other device.
     */
    public void makeCall(String sipUsername, boolean warm) throws Exception {
        // The agent is read before the thread starts, so an AuthInfo failure reaches the caller
        // and no thread is started; transferCall and originateCall work the same way with their
        // own thread class and target.
        AgentService agent = AuthInfo.get().getAgent();
        new OutgoingCallThread(this, agent, sipUsername, warm).start();
    }

    public void transferCall(String groupId, boolean warm) throws Exception {
        AgentService agent = AuthInfo.get().getAgent();
        new OutgoingCallAltThread(this, agent, groupId, warm).start();
    }

    public void originateCall(String phoneNumber, boolean warm) throws Exception {
        AgentService agent = AuthInfo.get().getAgent();
        new CallStarterThread(this, agent, phoneNumber, warm).start();
    }

    /**
     * Analytics failures are logged, never passed to the caller.
     */
    public void logAnalyticsEvent(String event, Bundle bundle) {
        try {
            FirebaseAnalytics.getInstance(this).logEvent(event, bundle);
        } catch (Exception e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * A warm transfer is under way: the call cannot be held or transferred again meanwhile.
     */
    @Override
    public void onTransferStarted() {
        inCallControls.hideHoldAndTransfer();
    }

    @Override
    public void onTransferHidden() {
        // Brings back the hold and transfer buttons that onTransferStarted hid.
        inCallControls.showHoldAndTransfer();
    }

    /**
     * Recorder resume and pause callbacks are only logged.
     */
    @Override
    public void onResumed() {
        Log.i(TAG, "recording resumed");
    }

    @Override
    public void onPaused() {
        Log.i(TAG, "recording paused");
    }

    /**
     * The toggle goes back to where it was; that change sends no request.
     */
    @Override
    public void onRecordingError() {
        // The flag is set before the toggle is reverted on the UI thread, so it is in place when
        // the toggle's change listener runs.
        recordingController.skipNext = true;
        runOnUiThread(new ToggleFailRunnable(this));
    }
}
