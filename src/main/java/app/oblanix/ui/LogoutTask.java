/*
 * Runnable that logs out by clearing the default shared preferences, opening LoginActivity and
 * finishing the current activity.
 */
package app.oblanix.ui;

import android.content.Intent;
import android.preference.PreferenceManager;

import co.oblanix.business.app.LoginActivity;
import co.oblanix.business.app.TokyActivity;

public class LogoutTask implements Runnable {
  public final TokyActivity activity;

  public LogoutTask(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void run() {
    // commit writes synchronously, so the preferences are already empty before the login screen
    // starts.
    PreferenceManager.getDefaultSharedPreferences(this.activity.getApplicationContext()).edit().clear().commit();
    Intent intent = new Intent(this.activity, LoginActivity.class);
    // FLAG_ACTIVITY_CLEAR_TOP removes activities above an existing LoginActivity in the task
    // instead of stacking a new one.
    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
    this.activity.startActivity(intent);
    this.activity.finish();
  }
}
