/*
 * Finishes the LoginActivity it holds when the attached view is clicked, which closes that screen.
 */
package app.client.main.core;

import android.view.View;

import co.oblanix.business.app.LoginActivity;

/**
 * Closes the login screen.
 */
public class CloseClickListener implements View.OnClickListener {
  public final LoginActivity activity;

  public CloseClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    activity.finish();
  }
}
