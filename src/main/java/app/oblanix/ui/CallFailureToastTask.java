/*
 * Runnable that OutgoingCallThread posts to the UI thread after a failed call attempt; it shows
 * the cant_call message as a long toast.
 */
package app.oblanix.ui;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class CallFailureToastTask implements Runnable {
  public final OutgoingCallThread owner;

  public CallFailureToastTask(OutgoingCallThread owner) {
    this.owner = owner;
  }

  @Override public void run() {
    Toast.makeText(owner.activity.getApplicationContext(),
        owner.activity.getString(R.string.cant_call), Toast.LENGTH_LONG).show();
  }
}
