/*
 * Click listener that starts the login flow by calling LoginActivity.startLogin for the activity
 * it was built with.
 */
package app.oblanix.ui;

import android.view.View;

import co.oblanix.business.app.LoginActivity;

public class LoginClickListener implements View.OnClickListener {
  public final LoginActivity activity;

  public LoginClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    LoginActivity.startLogin(activity);
  }
}
