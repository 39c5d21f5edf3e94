/*
 * Runnable that hides the activity's notification badge with View.GONE, so it takes no layout
 * space; notificationBadge must already be set when it runs.
 */
package app.oblanix.ui;

import android.view.View;

import co.oblanix.business.app.TokyActivity;

public class HideViewTask implements Runnable {
  public final TokyActivity activity;

  public HideViewTask(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void run() {
    this.activity.notificationBadge.setVisibility(View.GONE);
  }
}
