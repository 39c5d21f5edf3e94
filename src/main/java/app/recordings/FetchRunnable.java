/*
 * Runs on a worker thread to load one page of recordings from the API and merge it into the
 * fragment's shared list. When that succeeds, it hands the UI update to the main thread through
 * ShowEmptyRunnable.
 */
package app.recordings;

import android.util.Log;

import java.util.ArrayList;

public class FetchRunnable implements Runnable {
    public final int offset;
    public final RecordingsFragment fragment;

    public FetchRunnable(RecordingsFragment fragment, int offset) {
        this.fragment = fragment;
        this.offset = offset;

    }

    @Override
    public void run() {
        try {
            ArrayList<Recording> recordingsArr = app.recordings.Recording.fetchRecordings(fragment.getActivity(), RecordingsFragment.getPageSize(fragment), offset);
            // Offset 0 means a refresh, so the cached rows that fetchRecordings put in are dropped
            // only after the server page has arrived.
            if (offset == 0)
                RecordingsFragment.getRecordings(fragment).clear();

            RecordingsFragment.getRecordings(fragment).addAll(recordingsArr);

            Log.d(RecordingsFragment.TAG, recordingsArr.toString());

            // The fragment may have been detached while the request ran; the list is still
            // updated, but nothing is posted.
            if (fragment.getActivity() == null) {
                return;
            }
            fragment.getActivity().runOnUiThread(new ShowEmptyRunnable(this));


        } catch (
                Exception e) {
            // A failed request leaves the list as it was and posts nothing, so the loading view
            // and refresh spinner are not cleared on this path.
            Log.e(RecordingsFragment.TAG, e.getMessage(), e);

        }

    }
}
