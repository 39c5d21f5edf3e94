/*
 * Click listener that forwards its Bundle to the MainFragment registered under the tag "main" by
 * opening that fragment's SMS dialog.
 */
package app.oblanix.ui;

import android.os.Bundle;
import android.view.View;

import co.oblanix.business.app.TokyActivity;

import app.agent.list.MainFragment;

public class FragmentBundleClickListener implements View.OnClickListener {
  public final TokyActivity activity;
  public final Bundle bundle;

  public FragmentBundleClickListener(TokyActivity activity, Bundle bundle) {
    this.activity = activity;
    this.bundle = bundle;
  }

  @Override public void onClick(View v) {
    MainFragment fragment =
        (MainFragment) activity.getSupportFragmentManager().findFragmentByTag("main");
    // When no fragment is found under that tag, the activity's snackbar is dismissed instead, so
    // the click still clears it.
    if (fragment != null) fragment.openSmsDialog(bundle);
    else TokyActivity.getSnackbar(activity).dismiss();
  }
}
