/*
 * Shows the skeleton, then reloads. With no call record yet, it fetches the call history entry by
 * caller id; otherwise it reloads only the details of the current record.
 */
package app.call.tags;

import android.view.View;

/**
 * Click listener to reload call details
 */
public class ReloadClickListener implements View.OnClickListener {
  public final CallDetailFragment fragment;

  public ReloadClickListener(CallDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View v) {
    CallDetailFragment.getSkeletonScreen(this.fragment).show();

    if (this.fragment.callRecord == null) {
      this.fragment.loadCallHistory(
          this.fragment.callerId);
    } else {
      this.fragment.loadDetails();
    }
  }
}
