/*
 * Runnable whose run asks the hosting activity to recheck that the agent is valid; it holds no
 * other state.
 */
package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

public class ActivityRefreshTask implements Runnable {
  public final TokyActivity  activity;

  public ActivityRefreshTask(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void run() {
      this.activity.checkAgentValid();
  }
}
