/*
 * Hides the main info block and the profile picture box of the call detail fragment;
 * ShowContentRunnable makes the same two views visible again.
 */
package app.call.tags;

import android.view.View;

public class HideEmptyScreensRunnable implements Runnable {
  public final CallDetailFragment fragment;

  public HideEmptyScreensRunnable(CallDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void run() {
    CallDetailFragment.getMainInfo(this.fragment).setVisibility(View.GONE);
    CallDetailFragment.getProfilePictureBox(this.fragment).setVisibility(View.GONE);
  }
}
