package app.agent.officehours;

import static app.agent.officehours.ProfileGeneralFragment.getTimezoneStatus;

/**
 * Puts the given text into the timezone status. The network callbacks post it to the UI thread,
 * since they may not touch the view themselves.
 */
public class TimezoneStatusTask implements Runnable {
  private final ProfileGeneralFragment fragment;
  private final String status;

  public TimezoneStatusTask(ProfileGeneralFragment profileGeneralFragment, String status) {
    this.fragment = profileGeneralFragment;
    this.status = status;
  }

  @Override public void run() {
    getTimezoneStatus(fragment).setText(status);
  }
}
