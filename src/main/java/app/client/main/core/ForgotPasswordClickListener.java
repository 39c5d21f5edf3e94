/*
 * Opens the forgot_password_url string resource with an ACTION_VIEW intent when the attached view
 * is clicked.
 */
package app.client.main.core;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import co.oblanix.business.app.LoginActivity;
import co.oblanix.business.app.R;

/**
 * Opens the password reset page in whatever app handles ACTION_VIEW.
 */
public class ForgotPasswordClickListener implements View.OnClickListener {
  public final LoginActivity activity;

  public ForgotPasswordClickListener(LoginActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(View v) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    intent.setData(Uri.parse(activity.getString(R.string.forgot_password_url)));
    // startActivity throws ActivityNotFoundException when no installed app handles viewing this
    // URL.
    activity.startActivity(intent);
  }
}
