/*
 * Runs on the UI thread when loading fails with nothing to show: it stops the swipe spinner, hides
 * the progress bar and shows the error screen with its retry button.
 */
package app.agent.list.search;

import android.view.View;

public class ShowErrorRunnable implements Runnable {

    public final SearchCallAgentFragment fragment;

    public ShowErrorRunnable(SearchCallAgentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        SearchCallAgentFragment.getSwipeRefresh(fragment).setRefreshing(false);
        SearchCallAgentFragment.getProgressBar(fragment).setVisibility(View.GONE);
        SearchCallAgentFragment.getErrorScreen(fragment).setVisibility(View.VISIBLE);
    }

}
