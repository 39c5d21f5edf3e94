/*
 * Runnable that sets the loading text to still_loading_2 when the activity has a loading text
 * view; when that view is null nothing happens.
 */
package app.oblanix.ui;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;

public class SlowLoadingTask implements Runnable {
  public final TokyActivity activity;

  public SlowLoadingTask(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void run() {
    if(TokyActivity.getLoadingText(this.activity) != null) {
      TokyActivity.getLoadingText(this.activity).setText(R.string.still_loading_2);
    }

  }
}
