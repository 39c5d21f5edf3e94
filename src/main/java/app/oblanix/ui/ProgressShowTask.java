/*
 * Runnable that makes the activity's call container VISIBLE; ProgressHideTask does the reverse.
 */
package app.oblanix.ui;

import android.view.View;

import co.oblanix.business.app.TokyActivity;

public class ProgressShowTask implements Runnable {
  public final TokyActivity activity;

  public ProgressShowTask(TokyActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    TokyActivity.getCallContainer(activity).setVisibility(View.VISIBLE);
  }
}
