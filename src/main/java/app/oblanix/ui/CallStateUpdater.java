/*
 * Runnable posted by ActivityEventReceiver for each CALL_CHANGED broadcast; it refreshes the call
 * history in the fragment tagged main when the call session meets the conditions below.
 */
package app.oblanix.ui;

import android.util.Log;

import co.oblanix.business.app.TokyActivity;
import co.oblanix.business.app.sip.SipCallSession;

import app.agent.list.MainFragment;

public class CallStateUpdater implements Runnable {
  public final ActivityEventReceiver receiver;
  public final SipCallSession session;

  public CallStateUpdater(ActivityEventReceiver receiver, SipCallSession session) {
    this.receiver = receiver;
    this.session = session;
  }

  @Override
  public void run() {
    try {
      // The cast assumes the fragment tagged main is a MainFragment; a ClassCastException would be
      // caught and logged below.
      MainFragment mf = (MainFragment) this.receiver.activity.getSupportFragmentManager().findFragmentByTag("main");
      // Any 2xx code counts as success: 200 and 299 pass, 300 does not.
      boolean isSuccess = session.getStatusCode() >= 200 && session.getStatusCode() <= 299;
      // History is shown only when the fragment exists, the code is 2xx or 487, the session is
      // connected and the activity reports a call in progress.
      if (mf != null && (isSuccess || session.getStatusCode() == 487) && session.isConnected() && TokyActivity.isCallInProgress(this.receiver.activity)) {
        mf.showHistory();
      }
    } catch (Exception ex) {
      Log.e(TokyActivity.getTag(this.receiver.activity), ex.getMessage(), ex);
    }
  }
}
