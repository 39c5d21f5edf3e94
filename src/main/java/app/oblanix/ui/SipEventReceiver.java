/*
 * Receives SIP events from the siplib broadcast handler and acts on them in the activity. It
 * records the registration status and warns when registration fails. When the stack goes down it
 * asks SensorCheckSip to restart it. It opens the in-call screen for outgoing calls, and for
 * incoming calls only up to Android 9. It hides the call screen when a call disconnects or no call
 * is active. Every override except the registration one first calls its superclass version.
 */
package app.oblanix.ui;

import android.content.Intent;
import android.os.Build;
import android.util.Log;
import android.widget.Toast;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;
import co.oblanix.business.app.sip.SensorCheckSip;

import com.d0pam1n.siplib.BroadcastHandler.BroadcastEventReceiver;

import app.prefs.config.SipVersion;
import app.util.FragmentNavigator;

import sipheader.RegistrationStatus;

import org.pjsip.pjsua2.pjsip_inv_state;
import org.pjsip.pjsua2.pjsip_status_code;

public class SipEventReceiver extends BroadcastEventReceiver {
  public final TokyActivity activity;

  public SipEventReceiver(TokyActivity activity) {
    this.activity = activity;
  }

  /**
   * Handles a registration result. Status 200 (OK) stores "200" as the registration status. Any
   * other code stores "-1", shows a short toast and sends a reg_failed action carrying the code
   * name.
   */
  @Override public void a(String account_id, pjsip_status_code code) {
    if (code == pjsip_status_code.PJSIP_SC_OK) {
      Log.d(TokyActivity.getTag(activity), "registration successfully");
      RegistrationStatus.setStatus(activity.getBaseContext(), "200");
      Log.d(TokyActivity.getTag(activity),
          "currentStatus= " + RegistrationStatus.getStatus(activity.getBaseContext()));
    } else {
      Log.d(TokyActivity.getTag(activity), "registration failed = " + code);
      int resString;
      // Temporarily unavailable gets its own message; every other failure code uses the generic
      // connection-failure text.
      if (code == pjsip_status_code.PJSIP_SC_TEMPORARILY_UNAVAILABLE) {
        resString = R.string.service_temporarily_unavailable;
      } else {
        resString = R.string.connecting_to_server_fail;
      }
      Toast.makeText(activity.getBaseContext(), resString, Toast.LENGTH_SHORT).show();
      RegistrationStatus.setStatus(activity.getBaseContext(), "-1");
      // Navigation errors are only logged at info level, so a failed action cannot undo the status
      // and toast already handled.
      try {
        FragmentNavigator.create(activity, TokyActivity.getTag(activity))
            .sendAction("reg_failed", code.toString());
      } catch (Exception e) {
        Log.i(TokyActivity.getTag(activity), "onRegistration: " + e.getMessage());
      }
    }
  }

  @Override public void b(boolean stackStatus) {
    super.b(stackStatus);
    Log.d(TokyActivity.getTag(activity), "onStackStatus = " + stackStatus);
    // When the stack status is false, an explicit "restartSipService" broadcast is sent to
    // SensorCheckSip, which starts the SIP service again.
    if (!stackStatus) {
      Log.d(TokyActivity.getTag(activity), "onStackStatus send Broadcast= " + stackStatus);
      Intent intent = new Intent();
      intent.setAction("restartSipService");
      // The explicit class makes the intent go only to SensorCheckSip.
      intent.setClass(a(), SensorCheckSip.class);
      a().sendBroadcast(intent);
    }
  }

  /**
   * Incoming call: the call id and call UUID are forwarded to the in-call screen as call_info and
   * sip_msg, with is_incoming set to true.
   */
  @Override public void a(String accountID, int callID, String rdata, String callUuid) {
    super.a(accountID, callID, rdata, callUuid);
    Log.d(TokyActivity.getTag(activity),
        "onIncomingCall accountID = " + accountID + " --> callID=" + callID);
    Log.d(TokyActivity.getTag(activity), "Version = " + SipVersion.getVersion());
    // Above API level P (Android 10 and later) this method starts no activity and only logs.
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.P) {
      Log.d(TokyActivity.getTag(activity), "onIncomingCall Android 10 or more");
    } else {
      Intent intent = new Intent("com.latamvoices.tokyapp.business.sip.phone.action.INCALL");
      intent.putExtra("call_info", callID);
      intent.putExtra("is_incoming", true);
      intent.putExtra("sip_msg", callUuid);
      // These are the same flags as InCallClickListener, so an in-call screen already on top is
      // reused.
      intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
      activity.startActivity(intent);
    }
  }

  /**
   * Outgoing call: unlike the incoming path, this starts the in-call screen on every API level. It
   * passes the dialled number as sip_msg and the UUID as sip_call_uuid, and sets no is_incoming
   * extra.
   */
  @Override public void a(String accountID, int callID, String number, String callUuid,
      String remoteUri) {
    super.a(accountID, callID, number, callUuid, remoteUri);
    Log.d(TokyActivity.getTag(activity),
        "ASD onOutgoingCall accountID = " + accountID + " --> callID=" + callID + " ---> number="
            + number);
    Intent intent = new Intent("com.latamvoices.tokyapp.business.sip.phone.action.INCALL");
    intent.putExtra("call_info", callID);
    intent.putExtra("sip_msg", number);
    intent.putExtra("sip_call_uuid", callUuid);
    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
    b(activity.getBaseContext());
    activity.startActivity(intent);
  }

  /**
   * Only the DISCONNECTED state acts here, hiding the call screen; every other state is only
   * logged.
   */
  @Override public void a(String account_id, int call_id, pjsip_inv_state state,
      long connect_timestamp, boolean isHold, boolean isMute, boolean isSpeaker,
      int lastCallStatus) {
    super.a(account_id, call_id, state, connect_timestamp, isHold, isMute, isSpeaker, lastCallStatus);
    Log.d(TokyActivity.getTag(activity),
        "onCallState accountID = " + account_id + " callID = " + call_id + " connectTimestamp = "
            + connect_timestamp + " lastCallStatus = " + lastCallStatus);
    if (state == pjsip_inv_state.PJSIP_INV_STATE_DISCONNECTED) activity.hideCallScreen();
  }

  /**
   * An active-call value of -1 or lower hides the call screen; values of 0 and above leave the
   * screen as it is.
   */
  @Override public void a(int activeCall) {
    super.a(activeCall);
    Log.d("CallActive", "getActiveCall = " + activeCall);
    if (activeCall <= -1) activity.hideCallScreen();
  }
}
