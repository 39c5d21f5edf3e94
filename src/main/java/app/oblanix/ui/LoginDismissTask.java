/*
 * Delayed runnable that LoginHandler uses after a login error. It dismisses the progress dialog,
 * then resets its message to logging_in so the next attempt shows the normal text.
 */
package app.oblanix.ui;

import co.oblanix.business.app.LoginActivity;
import co.oblanix.business.app.R;

public class LoginDismissTask implements Runnable {
  public final LoginHandler owner;

  public LoginDismissTask(LoginHandler owner) {
    this.owner = owner;
  }

  @Override public void run() {
    LoginActivity.getProgressDialog(owner.activity).dismiss();
    LoginActivity.getProgressDialog(owner.activity).setMessage(
        owner.activity.getString(R.string.logging_in));
  }
}
