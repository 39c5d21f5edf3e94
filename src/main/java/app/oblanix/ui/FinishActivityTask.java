/*
 * Runnable that finishes the hosting activity, so the finish can be handed to a thread or handler
 * like any other task.
 */
package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

public class FinishActivityTask implements Runnable {
  public final TokyActivity activity;

  public FinishActivityTask(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void run() {
    this.activity.finish();
  }
}
