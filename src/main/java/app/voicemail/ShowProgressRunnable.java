/*
 * UI-thread step posted by RefreshListRunnable; it reaches the fragment through that runnable and
 * makes its loading layout visible.
 */
package app.voicemail;

import android.view.View;

public class ShowProgressRunnable implements Runnable {
  public final RefreshListRunnable refresh;

  public ShowProgressRunnable(RefreshListRunnable refresh) {
    this.refresh = refresh;
  }

  @Override
  public void run() {
    // Show progress during total refresh
    refresh.fragment.getLoadingLayout().setVisibility(View.VISIBLE);
  }
}
