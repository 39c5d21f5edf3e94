/*
 * Background thread that guards a call attempt with the activity's shared badgeCount counter, held
 * under the activity's lock. When the counter check passes it records the call through CallLogger.
 * Otherwise it reports the failure by posting a CantCallToastTask to the UI thread.
 */
package app.oblanix.ui;

import android.os.DeadObjectException;
import android.util.Log;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;

import app.account.AgentService;
import app.sip.phone.CallLogger;

public class CallThread extends Thread {
  public final TokyActivity activity;
  public final AgentService service;
  public final String number;
  public final String tag;

  public CallThread(TokyActivity activity, AgentService service, String number, String tag) {
    this.activity = activity;
    this.service = service;
    this.number = number;
    this.tag = tag;
  }

  @Override public void run() {
    try {
      // The lock serialises access to badgeCount, which this thread both increments and resets.
      synchronized (TokyActivity.getLock(activity)) {
        activity.badgeCount++;
        // The counter is raised twice per run. Starting from 0 it reaches 1 and then 2, so the
        // call is logged and the counter returns to 0. Starting from 1 it reaches 3 at the second
        // check, which triggers the active-call check and then the failure.
        if (activity.badgeCount >= 3) {
          throw new Exception(activity.getString(R.string.cant_call));
        }
        activity.badgeCount++;
        if (activity.badgeCount >= 3) {
          TokyActivity.runCheckActiveCallStatic(activity);
          throw new Exception(activity.getString(R.string.cant_call));
        } else {
          activity.badgeCount = 0;
          CallLogger.logCall(activity.getApplicationContext(), service.getSipUsername(), number,
              tag);
        }
      }
    } catch (DeadObjectException e) {
      Log.e(TokyActivity.getTag(activity), "Service died, trying to restart it", e);
    } catch (Exception e) {
      // The counter is reset only when it reached the limit of 3, so the next attempt starts again
      // from 0.
      if (activity.badgeCount >= 3) activity.badgeCount = 0;
      Log.e(TokyActivity.getTag(activity), e.getMessage(), e);
      // Toasts and dialogs must be touched on the UI thread, so the failure feedback is posted
      // there.
      activity.runOnUiThread(new CantCallToastTask(this));
    }
  }
}
