/*
 * Runs after SaveProfileTask finishes: it closes the profile fragment's progress dialog, then
 * shows the result message as a short toast in that fragment's activity.
 */
package app.agent.officehours;

import static app.agent.officehours.ProfileGeneralFragment.getProgressDialog;

import android.widget.Toast;

public class DismissAndToastTask implements Runnable {
  private final SaveProfileTask task;
  private final String message;

  public DismissAndToastTask(SaveProfileTask task, String message) {
    this.task = task;
    this.message = message;
  }

  @Override public void run() {
      getProgressDialog(task.fragment).dismiss();
      Toast.makeText(task.fragment.getActivity(), message, Toast.LENGTH_SHORT).show();
  }
}
