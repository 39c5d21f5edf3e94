/*
 * Runnable that adds an update-available entry to the drawer items and, unless notifications are
 * turned off for this version code, shows an update dialog. The positive button opens the url
 * through UpdateClickListener, and the negative button records the version code through
 * NotNowClickListener; both listeners read their data from this object.
 */
package app.oblanix.ui;

import android.app.AlertDialog;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;

import app.agent.list.ListItem;
import app.prefs.SecurePrefs;

public class UpdateAvailableNotifier implements Runnable {
  public final TokyActivity activity;
  public final int versionCode;
  public final String url;

  public UpdateAvailableNotifier(TokyActivity act, int i, String url) {
    this.activity = act;
    this.versionCode = i;
    this.url = url;
  }

  @Override
  public void run() {
    // The item is added on every run, whether or not the dialog follows.
    TokyActivity.getDrawerItems(this.activity).add(new ListItem(this.activity.getResources().getString(R.string.update_available), R.drawable.ic_system_update, false, false, true));
    // The dialog can't be cancelled with back, so only one of its two buttons closes it.
    if(SecurePrefs.shouldShowVersionNotification(this.activity.getBaseContext(), this.versionCode)) {
      (new AlertDialog.Builder(this.activity, R.style.AlertDialogCustom)).setTitle(this.activity.getString(R.string.new_version_available)).setMessage(R.string.new_version_available_message).setCancelable(false).setPositiveButton(R.string.update, new UpdateClickListener(this)).setNegativeButton(R.string.not_now, new NotNowClickListener(this)).create().show();
    }

  }
}
