/*
 * Dialog button handler that first clears the secure preferences and then calls killAppStatic with
 * both flags true; which button was pressed is ignored.
 */
package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

import app.prefs.SecurePrefs;

public class ConfirmClickListener implements android.content.DialogInterface.OnClickListener {
  public final TokyActivity activity;

  public ConfirmClickListener(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void onClick(android.content.DialogInterface dialog, int which) {
    SecurePrefs.clearPreferences(this.activity);
    TokyActivity.killAppStatic(this.activity, true, true);
  }
}
