/*
 * Runnable that overwrites the position value of one drawer item with a given value, then notifies
 * the drawer adapter and sets it on the drawer list again.
 */
package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

import app.agent.list.ListItem;

public class ItemValueUpdater implements Runnable {
  public final TokyActivity activity;
  public final int index;
  public final int value;

  /**
   * The max parameter is stored as the value written, with no range check.
   */
  public ItemValueUpdater(TokyActivity act, int i, int max) {
    this.activity = act;
    this.index = i;
    this.value = max;
  }

  @Override
  public void run() {
    ((ListItem)TokyActivity.getDrawerItems(this.activity).get(this.index)).setPosition(this.value);
    TokyActivity.getDrawerAdapter(this.activity).notifyDataSetChanged();
    TokyActivity.getDrawerList(this.activity).setAdapter(TokyActivity.getDrawerAdapter(this.activity));
  }
}
