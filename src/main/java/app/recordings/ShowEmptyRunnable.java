/*
 * Runs on the UI thread after a successful fetch. It shows the empty screen only when the list has
 * no rows, then redraws the list and clears both the loading view and the refresh spinner.
 */
package app.recordings;

import android.view.View;

public class ShowEmptyRunnable implements Runnable {
    public final FetchRunnable fetchRunnable;

    public ShowEmptyRunnable(FetchRunnable fetchRunnable) {
        this.fetchRunnable = fetchRunnable;
    }

    @Override
    public void run() {
        // Reaches the fragment through the fetch task that posted it, so it sees the list after
        // that page was added.
        if (RecordingsFragment.getRecordings(fetchRunnable.fragment).isEmpty())
            RecordingsFragment.getEmptyScreen(fetchRunnable.fragment).setVisibility(View.VISIBLE);
        else
            RecordingsFragment.getEmptyScreen(fetchRunnable.fragment).setVisibility(View.GONE);

        RecordingsFragment.getAdapter(fetchRunnable.fragment).notifyDataSetChanged();
        RecordingsFragment.getLoadingView(fetchRunnable.fragment).setVisibility(View.GONE);
        RecordingsFragment.getRefreshLayout(fetchRunnable.fragment).setRefreshing(false);
    }
}
