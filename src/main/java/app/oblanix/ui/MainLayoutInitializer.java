/*
 * Runnable that builds the main screen: it inflates activity_main, stores the drawer layout, list
 * and call container on the activity, starts Pusher, wires the drawer toggle and item click
 * listener, sizes the drawer, builds its items, shows the first view and starts the SIP thread.
 * The order matters because later steps read what earlier ones stored: the drawer list must be set
 * before its listener and layout params are touched, and the toggle must be set before it is
 * registered on the layout. It ends by clearing the first-time flag in secure preferences.
 */
package app.oblanix.ui;

import android.content.SharedPreferences;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import co.oblanix.business.app.R;
import co.oblanix.business.app.TokyActivity;

import app.prefs.SecurePrefs;

public class MainLayoutInitializer implements Runnable {
  public final TokyActivity activity;

  public MainLayoutInitializer(TokyActivity act) {
    this.activity = act;
  }

  @Override
  public void run() {
    // setContentView must come first; the findViewById calls below look up views in this layout.
    this.activity.setContentView(R.layout.activity_main);
    TokyActivity.setDrawerLayout(this.activity, (DrawerLayout) this.activity.findViewById(R.id.drawer));

    TokyActivity.setDrawerList(this.activity, (ListView)this.activity.findViewById(R.id.list_slidermenu));
    TokyActivity.runInitPusher(this.activity);
    TokyActivity.setCallContainer(this.activity, (LinearLayout)this.activity.findViewById(R.id.box_call_in_progress));
    // DrawerItemClickListener is an inner class of the activity, hence the activity.new form.
    TokyActivity.getDrawerList(this.activity).setOnItemClickListener(this.activity.new DrawerItemClickListener());
    TokyActivity.setDrawerToggle(this.activity, new MainDrawerToggle(this, this.activity, TokyActivity.getDrawerLayout(this.activity), R.drawable.ic_drawer_material, R.string.app_name, R.string.app_name));
    TokyActivity.getDrawerLayout(this.activity).setDrawerListener(TokyActivity.getDrawerToggle(this.activity));
    // The drawer list takes 85% of the screen width.
    int drawerWidth = Math.round((float) this.activity.getResources().getDisplayMetrics().widthPixels * 0.85F);
    // The cast assumes the drawer list sits in a RelativeLayout.
    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) TokyActivity.getDrawerList(this.activity).getLayoutParams();
    // For a 1080 px wide display this is Math.round(918.0) = 918 px; a 720 px display gives 612
    // px.
    layoutParams.width = drawerWidth;
    TokyActivity.getDrawerList(this.activity).setLayoutParams(layoutParams);
    TokyActivity.runBuildDrawer(this.activity);
    this.activity.displayView(1, null);
    this.activity.startSipThread();
    SharedPreferences preferences = SecurePrefs.getSecurePreferences(this.activity.getApplicationContext());
    // When no secure preferences are available the first-time step is skipped.
    if(preferences != null) {
      // The flag defaults to true, so it is written as false on the first run only; later runs
      // write nothing.
      if(preferences.getBoolean("toky_first_time", true)) {
        preferences.edit().putBoolean("toky_first_time", false).commit();
      }
    }
  }
}
