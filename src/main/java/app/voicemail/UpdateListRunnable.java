/*
 * Redraws the list on the UI thread after LoadVoicemailsRunnable ends, whether it succeeded or
 * failed. It shows the empty layout only when no voicemails are loaded, refreshes the adapter,
 * then hides the loading view and the swipe spinner.
 */
package app.voicemail;

import android.view.View;

public class UpdateListRunnable implements Runnable {
  public final LoadVoicemailsRunnable loader;

  public UpdateListRunnable(LoadVoicemailsRunnable loader) {
    this.loader = loader;
  }

  @Override
  public void run() {
    if (loader.fragment.getVoicemails().isEmpty()) {
      loader.fragment.getEmptyLayout().setVisibility(View.VISIBLE);
    } else {
      loader.fragment.getEmptyLayout().setVisibility(View.GONE);
    }

    loader.fragment.getAdapter().notifyDataSetChanged();
    loader.fragment.getLoadingLayout().setVisibility(View.GONE);
    loader.fragment.getSwipeRefresh().setRefreshing(false);
  }
}
