/*
 * Runnable run on its own thread by NoInternetRetryListener; it reaches the activity through the
 * listener and its screen and reloads the SIP account.
 */
package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

public class NoInternetReloadTask implements Runnable {
  public final NoInternetRetryListener parent;

  public NoInternetReloadTask(NoInternetRetryListener listener) {
    this.parent = listener;
  }

  @Override
  public void run() {
    TokyActivity.runLoadSipAccount(this.parent.parent.activity);
  }
}
