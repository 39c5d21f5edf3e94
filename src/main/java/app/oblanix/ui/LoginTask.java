/*
 * Runnable that logs in with the email and password currently typed into LoginActivity. It reports
 * the outcome to the activity's handler as a message code and records a "login" event carrying a
 * success flag.
 */
package app.oblanix.ui;

import android.os.Bundle;
import android.util.Log;

import co.oblanix.business.app.LoginActivity;

import app.auth.LoginService;
import app.util.ApiResponses.NotAcceptableException;
import app.util.ApiResponses.TeapotException;
import app.util.ApiResponses.UnauthorizedException;

public class LoginTask implements Runnable {
  public final LoginActivity activity;

  public LoginTask(LoginActivity activity) {
    this.activity = activity;
  }

  @Override public void run() {
    try {
      new LoginService(activity).login(LoginActivity.getEmailView(activity).getText().toString(),
          LoginActivity.getPasswordView(activity).getText().toString());
      // Code 1 tells LoginHandler to close the dialog and open the main screen.
      LoginActivity.getHandler(activity).sendEmptyMessage(1);
      Bundle bundle = new Bundle();
      bundle.putLong("success", 1);
      activity.logEvent("login", bundle);
    } catch (Exception e) {
      Log.e(LoginActivity.getTag(), e.getMessage(), e);
      Bundle bundle = new Bundle();
      bundle.putLong("success", 0);
      // Failure events carry the exception message as well as success 0.
      bundle.putString("message", "Message = " + e.getMessage());
      activity.logEvent("login", bundle);
      // Unauthorized and NotAcceptable both map to -2, Teapot maps to -3 and anything else to -1;
      // LoginHandler treats every negative code as a failure.
      if (e instanceof UnauthorizedException || e instanceof NotAcceptableException) {
        LoginActivity.getHandler(activity).sendEmptyMessage(-2);
      } else if (e instanceof TeapotException) {
        LoginActivity.getHandler(activity).sendEmptyMessage(-3);
      } else {
        LoginActivity.getHandler(activity).sendEmptyMessage(-1);
      }
    }
  }
}
