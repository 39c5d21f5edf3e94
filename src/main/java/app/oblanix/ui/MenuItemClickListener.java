/*
 * View click listener that forwards each click to the activity's onOptionsItemSelected with the
 * menu item it was built with, so tapping the view acts like selecting that item.
 */
package app.oblanix.ui;

import android.view.MenuItem;
import android.view.View;

import co.oblanix.business.app.TokyActivity;

public class MenuItemClickListener implements View.OnClickListener {
  public final TokyActivity activity;
  public final MenuItem item;

  public MenuItemClickListener(TokyActivity act, MenuItem item) {
    this.activity = act;
    this.item = item;
  }

  @Override
  public void onClick(View view) {
    this.activity.onOptionsItemSelected(this.item);
  }
}
