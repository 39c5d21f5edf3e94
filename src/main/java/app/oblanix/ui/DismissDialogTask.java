/*
 * Runnable that dismisses the activity's callingDialog when one is set and does nothing when it is
 * null.
 */
package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

public class DismissDialogTask implements Runnable {
  public final TokyActivity activity;

  public DismissDialogTask(TokyActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    if (activity.callingDialog != null) activity.callingDialog.dismiss();
  }
}
