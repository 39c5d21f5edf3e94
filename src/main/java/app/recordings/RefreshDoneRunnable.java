/*
 * Posted by fetchRecordings before the network fetch starts. It redraws the list and, once there
 * are rows to show (for example from the cache), hides the loading view and ends the refresh
 * spinner.
 */
package app.recordings;

import android.view.View;

public class RefreshDoneRunnable implements Runnable {
    public final RecordingsFragment fragment;

    public RefreshDoneRunnable(RecordingsFragment recordingsFragment) {
        fragment = recordingsFragment;
    }

    @Override
    public void run() {
        RecordingsFragment.getAdapter(fragment).notifyDataSetChanged();


        // With an empty list, both indicators stay until ShowEmptyRunnable runs after a successful
        // fetch.
        if (!RecordingsFragment.getRecordings(fragment).isEmpty()) {
            RecordingsFragment.getLoadingView(fragment).setVisibility(View.GONE);
            RecordingsFragment.getRefreshLayout(fragment).setRefreshing(false);

        }

    }
}
