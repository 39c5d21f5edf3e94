/*
 * Runnable that CallThread posts to the UI thread on failure; it dismisses the activity's calling
 * dialog if one exists, then shows the cant_call message as a long toast.
 */
package app.oblanix.ui;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class CantCallToastTask implements Runnable {
  public final CallThread thread;

  public CantCallToastTask(CallThread thread) {
    this.thread = thread;
  }

  @Override public void run() {
    if (thread.activity.callingDialog != null) thread.activity.callingDialog.dismiss();
    Toast.makeText(thread.activity.getApplicationContext(),
        thread.activity.getString(R.string.cant_call), Toast.LENGTH_LONG).show();
  }
}
