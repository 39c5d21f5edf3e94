/*
 * Runnable that shows the given message as a short toast, using the profile fragment's activity as
 * context. The toast is made when the task runs, not when it is built.
 */
package app.agent.officehours;

import android.widget.Toast;

public class ToastTask implements Runnable {
  private final ProfileGeneralFragment fragment;
  private final String message;

  public ToastTask(ProfileGeneralFragment profileGeneralFragment,
      String message) {
    this.fragment = profileGeneralFragment;
    this.message = message;
  }

  @Override public void run() {
    Toast.makeText(fragment.getActivity(), message,
        Toast.LENGTH_SHORT).show();
  }
}
