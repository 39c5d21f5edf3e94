/*
 * Retry handler for the agents error screen button; it reloads agents through
 * AgentsFragment.refresh, which calls loadAgents.
 */
package app.transfer;

import android.view.View;

public class EmptyButtonClickListener implements View.OnClickListener {
    public final AgentsFragment fragment;

    public EmptyButtonClickListener(AgentsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        fragment.refresh(fragment);
    }
}
