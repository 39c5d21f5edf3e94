/*
 * Switches the call detail fragment between two layouts. With the flag true it hides the more-info
 * root and shows the error screen, and also hides the main info when no call record is loaded.
 * With false it shows the more-info root and hides the error screen.
 */
package app.call.tags;

import android.view.View;

public class ToggleLoadingRunnable implements Runnable {
  public final CallDetailFragment fragment;
  public final Boolean loading;

  public ToggleLoadingRunnable(
      CallDetailFragment fragment, final Boolean loading) {
    this.fragment = fragment;
    this.loading = loading;
  }

  @Override
  public void run() {
    // loading is a boxed Boolean unboxed here, so it must be non-null.
    if (this.loading) {
      CallDetailFragment.getMoreInfoRoot(
          this.fragment).setVisibility(View.GONE);
      CallDetailFragment.getErrorScreen(
          this.fragment).setVisibility(View.VISIBLE);

      // When a record exists, the main info keeps its current visibility, so data already shown
      // stays on screen.
      if (this.fragment.callRecord == null) {
        CallDetailFragment.getMainInfo(this.fragment)
                          .setVisibility(View.GONE);
      }
    } else {
      CallDetailFragment.getMoreInfoRoot(
          this.fragment).setVisibility(View.VISIBLE);
      CallDetailFragment.getErrorScreen(
          this.fragment).setVisibility(View.GONE);
    }
  }
}
