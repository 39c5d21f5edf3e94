/*
 * Handler that receives login results from LoginTask as message codes; a negative code means
 * failure and any other code means success.
 */
package app.oblanix.ui;

import android.os.Handler;
import android.os.Message;

import co.oblanix.business.app.LoginActivity;
import co.oblanix.business.app.R;

public class LoginHandler extends Handler {
  public final LoginActivity activity;

  public LoginHandler(LoginActivity activity) {
    this.activity = activity;
  }

  @Override public void handleMessage(Message msg) {
    // -1 is an unexpected error and -2 an authorization failure. Other negative codes, such as -3,
    // keep the current dialog message but still take the failure path below.
    if (msg.what == -1) {
      LoginActivity.getProgressDialog(activity)
          .setMessage(activity.getString(R.string.error_unexpected_error));
    }
    if (msg.what == -2) {
      LoginActivity.getProgressDialog(activity)
          .setMessage(activity.getString(R.string.error_unauthorized));
    }
    if (msg.what < 0) {
      // On failure the dialog stays up for 3000 ms so the error text can be read before
      // LoginDismissTask closes it.
      new Handler().postDelayed(new LoginDismissTask(this), 3000);
    } else {
      // On success (LoginTask sends 1) the dialog closes and the main screen opens.
      LoginActivity.getProgressDialog(activity).dismiss();
      LoginActivity.openTokyScreen(activity);
    }
  }
}
