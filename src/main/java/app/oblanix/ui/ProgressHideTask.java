/*
 * Runnable that hides the activity's call container by setting it to GONE, so the container also
 * takes no layout space.
 */
package app.oblanix.ui;

import android.view.View;

import co.oblanix.business.app.TokyActivity;

public class ProgressHideTask implements Runnable {
  public final TokyActivity activity;

  public ProgressHideTask(TokyActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    TokyActivity.getCallContainer(activity).setVisibility(View.GONE);
  }
}
