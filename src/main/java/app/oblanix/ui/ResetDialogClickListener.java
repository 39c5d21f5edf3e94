/*
 * Dialog button listener that runs the activity's active-call check and then dismisses the dialog.
 */
package app.oblanix.ui;

import android.content.DialogInterface;

import co.oblanix.business.app.TokyActivity;

public class ResetDialogClickListener implements DialogInterface.OnClickListener {
  public final TokyActivity activity;

  public ResetDialogClickListener(TokyActivity activity) {
    this.activity = activity;
  }

  @Override public void onClick(DialogInterface dialog, int which) {
    TokyActivity.runCheckActiveCallStatic(activity);
    dialog.dismiss();
  }
}
