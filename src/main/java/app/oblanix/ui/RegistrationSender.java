/*
 * Background thread that reads the last stored country code and passes it, with the agent's SIP
 * username, the token, the agent name and the company id, to CallLogger.logCall. On failure it
 * logs the exception and, for a DeadObjectException, also runs the activity's active-call check.
 */
package app.oblanix.ui;

import android.os.DeadObjectException;
import android.util.Log;

import co.oblanix.business.app.TokyActivity;

import app.account.AgentService;
import app.prefs.SecurePrefs;
import app.sip.phone.CallLogger;

public class RegistrationSender extends Thread {
  public final TokyActivity activity;
  public final AgentService account;
  public final String token;

  public RegistrationSender(TokyActivity act, AgentService account, String token) {
    this.activity = act;
    this.account = account;
    this.token = token;
  }

  @Override
  public void run() {
    try {
      // The country code is null when no last_country_code was stored, and it is passed on as
      // null.
      String countryCode = SecurePrefs.getStringPref(this.activity.getApplicationContext(), "last_country_code", (String)null);
      // The numeric company id is sent as text, so 42 becomes "42".
      CallLogger.logCall(this.activity.getApplicationContext(), this.account.getSipUsername(), this.token, this.account.getName(), String.valueOf(this.account.getCompanyId()), countryCode);
    } catch (Exception e) {
      Log.e(TokyActivity.getTag(this.activity), e.getMessage(), e);
      // DeadObjectException means the process behind a binder has died, so the active-call state
      // is checked again.
      if(e instanceof DeadObjectException) {
        TokyActivity.runCheckActiveCallStatic(this.activity);
      }

      // Every failure ends with RegistrationFailureToastTask, including a dead object. It is
      // posted because this thread is not the UI thread.
      this.activity.runOnUiThread(new RegistrationFailureToastTask(this));
    }
  }
}
