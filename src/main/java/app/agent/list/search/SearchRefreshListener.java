/*
 * Swipe-to-refresh handler. It empties the shared agents list first, because fetchAgents starts a
 * load only when that list is empty, and then asks the fragment to fetch again.
 */
package app.agent.list.search;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

public class SearchRefreshListener implements SwipeRefreshLayout.OnRefreshListener {

    public final SearchCallAgentFragment fragment;

    public SearchRefreshListener(SearchCallAgentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onRefresh() {
        SearchCallAgentFragment.getCachedAgents().clear();
        SearchCallAgentFragment.refreshAgents(fragment);
    }

}
