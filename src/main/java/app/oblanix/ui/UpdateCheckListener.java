/*
 * Completion listener for a Boolean task. When the task succeeds it logs whether the config params
 * were updated and starts an UpdateChecker check with the activity as its listener. A failed task
 * does nothing.
 */
package app.oblanix.ui;

import android.util.Log;

import co.oblanix.business.app.TokyActivity;

import app.util.UpdateChecker;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

public class UpdateCheckListener implements OnCompleteListener<Boolean> {
  public final TokyActivity activity;

  public UpdateCheckListener(TokyActivity activity) {
    this.activity = activity;
  }

  @Override public void onComplete(Task<Boolean> task) {
    if (task.isSuccessful()) {
      boolean updated = task.getResult();
      Log.d("UpdateChecker", "Config params updated: " + updated);
      UpdateChecker.UpdateCheckerBuilder builder =
          UpdateChecker.createBuilder(activity.getBaseContext());
      builder.setListener(activity);
      // The check runs whatever the updated flag says; the flag is only logged.
      builder.buildAndCheck();
    }
  }
}
