/*
 * Retry button on the error screen: asks the fragment to fetch agents again, which hides the error
 * screen and reloads when the list is empty.
 */
package app.agent.list.search;

import android.view.View;

public class RetryClickListener implements View.OnClickListener {

    public final SearchCallAgentFragment fragment;

    public RetryClickListener(SearchCallAgentFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        SearchCallAgentFragment.refreshAgents(fragment);
    }

}
