/*
 * Shows the generic something-wrong toast using the office-hours fragment's context;
 * dismissProgressAndShowError posts it to the UI thread.
 */
package app.agent.officehours;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class ErrorToastTask implements Runnable {
  private final OfficeHoursFragment fragment;

  public ErrorToastTask(OfficeHoursFragment fragment) {
    this.fragment = fragment;
  }

  @Override public void run() {
    Toast.makeText(fragment.getContext(), R.string.something_wrong, Toast.LENGTH_SHORT).show();
  }
}
