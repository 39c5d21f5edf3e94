/*
 * Runnable that defers handing a Bundle to TokyActivity.handleExtrasStatic. Both the activity and
 * the bundle are captured at construction and passed on unchanged.
 */
package app.oblanix.ui;

import android.os.Bundle;

import co.oblanix.business.app.TokyActivity;

public class BundleDispatcher implements Runnable {
  public final TokyActivity activity;
  public final Bundle bundle;

  public BundleDispatcher(TokyActivity activity, Bundle bundle) {
    this.activity = activity;
    this.bundle = bundle;
  }

  @Override public void run() {
    TokyActivity.handleExtrasStatic(activity, bundle);
  }
}
