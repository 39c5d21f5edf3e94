/*
 * Retry button listener that starts a new thread running NoInternetReloadTask on each click,
 * keeping the reload off the UI thread; every tap starts its own thread.
 */
package app.oblanix.ui;

import android.view.View;

public class NoInternetRetryListener implements View.OnClickListener {
  public final NoInternetScreen parent;

  public NoInternetRetryListener(NoInternetScreen screen) {
    this.parent = screen;
  }

  @Override
  public void onClick(View view) {
    (new Thread(new NoInternetReloadTask(this))).start();
  }
}
