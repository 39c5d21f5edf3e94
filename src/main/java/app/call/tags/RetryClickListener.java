/*
 * Hides the error screen and shows the skeleton in its place. Then it reloads the details of the
 * current call record, or fetches the history entry by caller id when no record is loaded yet.
 */
package app.call.tags;

import android.view.View;

/**
 * Handles retry click event to load call details
 */
public class RetryClickListener implements View.OnClickListener {
  public final CallDetailFragment fragment;

  public RetryClickListener(CallDetailFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onClick(View view) {
    CallDetailFragment.getSkeletonScreen(this.fragment).show();
    CallDetailFragment.getErrorScreen(this.fragment).setVisibility(
        View.GONE);

    if (this.fragment.callRecord != null) {
      this.fragment.loadDetails();
    } else {
      this.fragment.loadCallHistory(this.fragment.callerId);
    }
  }
}
