/*
 * UI-thread runnable that shows the cant_call message as a long toast, using the activity held by
 * its RegistrationSender owner.
 */
package app.oblanix.ui;

import android.widget.Toast;

import co.oblanix.business.app.R;

public class RegistrationFailureToastTask implements Runnable {
  public final RegistrationSender owner;

  public RegistrationFailureToastTask(RegistrationSender owner) {
    this.owner = owner;
  }

  @Override public void run() {
    Toast.makeText(owner.activity.getApplicationContext(),
        owner.activity.getString(R.string.cant_call), Toast.LENGTH_LONG).show();
  }
}
