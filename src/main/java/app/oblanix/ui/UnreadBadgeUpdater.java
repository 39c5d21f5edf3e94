/*
 * Runnable that shows an unread count on the activity's notification badge and makes the badge
 * visible.
 */
package app.oblanix.ui;

import android.view.View;

import co.oblanix.business.app.TokyActivity;

public class UnreadBadgeUpdater implements Runnable {
  public final TokyActivity activity;
  public final int count;

  public UnreadBadgeUpdater(TokyActivity activity, int count) {
    this.activity = activity;
    this.count = count;
  }

  @Override public void run() {
    // Counts above 99 are capped, so 150 is shown as "99". The badge is made visible for any
    // count, including 0.
    activity.notificationBadge.setText(String.valueOf(Math.min(count, 99)));
    activity.notificationBadge.setVisibility(View.VISIBLE);
  }
}
