/*
 * Background thread that prepares an outgoing PSTN call. It stores the dialled number and logs the
 * call through CallLogger with the agent's name, SIP username and company id, the tag and the last
 * saved country code. It then stores the tag under toky_pstn_did_used and marks a call as in
 * progress. Any exception is logged and reported with a toast on the UI thread.
 */
package app.oblanix.ui;

import android.os.DeadObjectException;
import android.util.Log;

import co.oblanix.business.app.TokyActivity;

import app.account.AgentService;
import app.prefs.SecurePrefs;
import app.sip.phone.CallLogger;

public class OutgoingCallThread extends Thread {
  public final TokyActivity activity;
  public final String number;
  public final AgentService service;
  public final String tag;

  public OutgoingCallThread(TokyActivity activity, String number, AgentService service,
      String tag) {
    this.activity = activity;
    this.number = number;
    this.service = service;
    this.tag = tag;
  }

  @Override public void run() {
    try {
      SecurePrefs.setStringPref(activity.getApplication(), "toky_last_number_called", number);
      // This is null when no country code was saved, and it is passed to logPstnCall as is.
      String pref =
          SecurePrefs.getStringPref(activity.getApplicationContext(), "last_country_code", null);
      CallLogger.logPstnCall(activity.getApplicationContext(), service.getName(), tag,
          service.getSipUsername(), number, String.valueOf(service.getCompanyId()), pref);
      SecurePrefs.setStringPref(activity, "toky_pstn_did_used", tag);
      // This is reached only when every step above succeeded, so a failure leaves the in-progress
      // flag unchanged.
      TokyActivity.setCallInProgress(activity, true);
    } catch (Exception e) {
      Log.e(TokyActivity.getTag(activity), e.getMessage(), e);
      // A DeadObjectException also triggers the activity's active-call check before the toast.
      if (e instanceof DeadObjectException) TokyActivity.runCheckActiveCallStatic(activity);
      // The toast must be shown from the UI thread, not from this worker thread.
      activity.runOnUiThread(new CallFailureToastTask(this));
    }
  }
}
