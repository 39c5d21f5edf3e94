/*
 * Runnable that, when run, calls TokyActivity.runLoadSipAccount on the activity given to its
 * constructor.
 */
package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

public class ActivityUpdater implements Runnable {
  public final TokyActivity activity;

  public ActivityUpdater(TokyActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    TokyActivity.runLoadSipAccount(activity);
  }
}
