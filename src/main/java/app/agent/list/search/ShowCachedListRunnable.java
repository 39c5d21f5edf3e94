/*
 * Runs on the UI thread to show agents read from the local cache. It hides the progress bar and
 * swipe spinner, copies the cached agents into the shared list and binds them through
 * loadAgentsList.
 */
package app.agent.list.search;

import android.view.View;

import java.util.ArrayList;

public class ShowCachedListRunnable implements Runnable {

    public final FetchAgentsTask task;

    public final ArrayList cachedList;

    public ShowCachedListRunnable(FetchAgentsTask task, ArrayList cachedList) {
        this.task = task;
        this.cachedList = cachedList;
    }

    @Override
    public void run() {
        SearchCallAgentFragment.getProgressBar(task.fragment).setVisibility(View.GONE);
        SearchCallAgentFragment.getSwipeRefresh(task.fragment).setRefreshing(false);

        // Load from the cache to display the data asap
        if(SearchCallAgentFragment.getCachedAgents() != null){
            SearchCallAgentFragment.getCachedAgents().clear();
            SearchCallAgentFragment.getCachedAgents().addAll(cachedList);
        }
        SearchCallAgentFragment.loadAgentsList(task.fragment);
    }

}
