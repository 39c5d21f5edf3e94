/*
 * Retry button listener on the unexpected_error screen; each click runs UnexpectedErrorReloadTask
 * on a new thread of its own, off the UI thread.
 */
package app.oblanix.ui;

import android.view.View;

public class UnexpectedErrorRetryListener implements View.OnClickListener {
  public final UnexpectedErrorScreen parent;

  public UnexpectedErrorRetryListener(UnexpectedErrorScreen screen) {
    this.parent = screen;
  }

  @Override
  public void onClick(View view) {
    (new Thread(new UnexpectedErrorReloadTask(this))).start();
  }
}
