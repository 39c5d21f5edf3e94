/*
 * Drawer toggle for the main layout that refreshes the drawer adapter's registration status each
 * time the drawer opens; closing the drawer does nothing.
 */
package app.oblanix.ui;

import android.app.Activity;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.drawerlayout.widget.DrawerLayout;

import co.oblanix.business.app.TokyActivity;

public class MainDrawerToggle extends ActionBarDrawerToggle {
  public final MainLayoutInitializer owner;

  public MainDrawerToggle(MainLayoutInitializer initializer, Activity activity, DrawerLayout drawerLayout, int drawerImageRes, int openDescRes, int closeDescRes) {
    super(activity, drawerLayout, openDescRes, closeDescRes);
    // The initializer is kept only to reach the activity through owner.activity.
    this.owner = initializer;
  }

  @Override
  public void onDrawerClosed(View drawerView) {
  }

  // Refreshes the drawer adapter's contents.
  @Override
  public void onDrawerOpened(View drawerView) {
    try {
      TokyActivity.getDrawerAdapter(this.owner.activity).refreshRegStatus();
    } catch (Exception e) {
      // Any exception from the refresh is logged, so opening the drawer never fails because of it.
      Log.e(TokyActivity.getTag(this.owner.activity), e.getMessage(), e);
    }

  }
}
