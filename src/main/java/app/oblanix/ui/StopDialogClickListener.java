/*
 * Dialog button listener that opens the app's settings through the activity and then dismisses the
 * dialog.
 */
package app.oblanix.ui;

import android.content.DialogInterface;

import co.oblanix.business.app.TokyActivity;

public class StopDialogClickListener implements DialogInterface.OnClickListener {
  public final TokyActivity activity;

  public StopDialogClickListener(TokyActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    activity.openAppSettings();
    dialog.dismiss();
  }
}
