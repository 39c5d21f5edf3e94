/*
 * Negative button handler of the update dialog that passes the notifier's version code to
 * SecurePrefs.disableVersionNotification; UpdateAvailableNotifier checks that same code with
 * shouldShowVersionNotification.
 */
package app.oblanix.ui;

import app.prefs.SecurePrefs;

public class NotNowClickListener implements android.content.DialogInterface.OnClickListener {
  public final UpdateAvailableNotifier helper;

  public NotNowClickListener(UpdateAvailableNotifier notifier) {
    this.helper = notifier;
  }

  @Override
  public void onClick(android.content.DialogInterface dialog, int whichButton) {
    SecurePrefs.disableVersionNotification(this.helper.activity.getBaseContext(), this.helper.versionCode);
  }
}
