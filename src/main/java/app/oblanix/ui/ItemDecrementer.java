/*
 * Runnable that lowers the position value of one drawer item by a fixed amount and then redraws
 * the drawer list.
 */
package app.oblanix.ui;

import co.oblanix.business.app.TokyActivity;

import app.agent.list.ListItem;

public class ItemDecrementer implements Runnable {
  public final TokyActivity activity;
  public final int index;
  public final int amount;

  /**
   * The max parameter becomes the amount subtracted, not an upper bound.
   */
  public ItemDecrementer(TokyActivity act, int i, int max) {
    this.activity = act;
    this.index = i;
    this.amount = max;
  }

  @Override
  public void run() {
    // For example position 5 with amount 2 becomes 3; there is no floor, so the result can go
    // below zero. An index outside the drawer item list throws.
    int newValue = ((ListItem)TokyActivity.getDrawerItems(this.activity).get(this.index)).getPosition() - this.amount;
    ((ListItem)TokyActivity.getDrawerItems(this.activity).get(this.index)).setPosition(newValue);
    // The adapter is notified and then set again on the list, which makes the list rebind its
    // rows.
    TokyActivity.getDrawerAdapter(this.activity).notifyDataSetChanged();
    TokyActivity.getDrawerList(this.activity).setAdapter(TokyActivity.getDrawerAdapter(this.activity));
  }
}
