/*
 * Runnable started on a new thread by UnexpectedErrorRetryListener; it reaches the activity
 * through the listener and its screen and reloads the SIP account.
 */
package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

public class UnexpectedErrorReloadTask implements Runnable {
  public final UnexpectedErrorRetryListener parent;

  public UnexpectedErrorReloadTask(UnexpectedErrorRetryListener listener) {
    this.parent = listener;
  }

  @Override
  public void run() {
    TokyActivity.runLoadSipAccount(this.parent.parent.activity);
  }
}
