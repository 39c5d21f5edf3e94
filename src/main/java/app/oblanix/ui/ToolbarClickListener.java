/*
 * Click listener that opens the activity's logout dialog through the static showLogoutDialog
 * helper; the clicked view is ignored.
 */
package app.oblanix.ui;

import android.view.View;

import co.oblanix.business.app.TokyActivity;

public class ToolbarClickListener implements View.OnClickListener {
  public final TokyActivity activity;

  public ToolbarClickListener(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void onClick(View view) {
    TokyActivity.showLogoutDialog(this.activity);
  }
}
