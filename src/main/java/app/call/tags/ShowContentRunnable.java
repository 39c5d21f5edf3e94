/*
 * Posted by MetadataCallback once a call record is stored. It makes the main info and profile
 * picture box visible, refreshes the fragment, then starts loading the call details for that
 * record.
 */
package app.call.tags;

import android.view.View;

public class ShowContentRunnable implements Runnable {
  public final MetadataCallback callback;

  public ShowContentRunnable(MetadataCallback callback) {
    this.callback = callback;
  }

  @Override
  public void run() {
    CallDetailFragment.getMainInfo(this.callback.fragment).setVisibility(View.VISIBLE);
    CallDetailFragment.getProfilePictureBox(this.callback.fragment).setVisibility(View.VISIBLE);
    callback.fragment.refresh();

    callback.fragment.loadDetails();
  }
}
