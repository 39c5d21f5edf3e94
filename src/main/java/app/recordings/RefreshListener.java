/*
 * Turns swipes into loads. A pull at the top stops playback and reloads from offset 0; a pull at
 * the bottom fetches the next page, starting after the rows already shown.
 */
package app.recordings;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayout;

import com.orangegangsters.github.swipyrefreshlayout.library.SwipyRefreshLayoutDirection;

public class RefreshListener implements SwipyRefreshLayout.OnRefreshListener {
    public final RecordingsFragment fragment;

    public RefreshListener(RecordingsFragment RecordingsFragment) {
        this.fragment = RecordingsFragment;
    }

    @Override
    public void onRefresh(SwipyRefreshLayoutDirection direction) {
        if (direction == SwipyRefreshLayoutDirection.TOP) {
            // Playback is stopped first because the refresh clears the rows, including the one
            // playing.
            fragment.stopPlayback();
            fragment.fetchRecordings(true);
        } else
            fragment.fetchRecordings(false);

    }
}
