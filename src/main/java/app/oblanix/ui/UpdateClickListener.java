/*
 * Positive button handler of the update dialog that opens the notifier's url through the
 * activity's static openUpdateUrlStatic helper; the button index is ignored.
 */
package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

public class UpdateClickListener implements android.content.DialogInterface.OnClickListener {
  public final UpdateAvailableNotifier helper;

  public UpdateClickListener(UpdateAvailableNotifier notifier) {
    this.helper = notifier;
  }

  @Override
  public void onClick(android.content.DialogInterface dialog, int whichButton) {
    TokyActivity.openUpdateUrlStatic(this.helper.activity, this.helper.url);
  }
}
