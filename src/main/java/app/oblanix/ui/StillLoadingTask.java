/*
 * Runnable that sets the loading text to still_loading when the activity's loading text view
 * exists and does nothing when it is null; only the string differs from SlowLoadingTask.
 */
package app.oblanix.ui;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;

public class StillLoadingTask implements Runnable {
  public final TokyActivity activity;

  public StillLoadingTask(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void run() {
    if(TokyActivity.getLoadingText(this.activity) != null) {
      TokyActivity.getLoadingText(this.activity).setText(R.string.still_loading);
    }

  }
}
