/*
 * Asks the adapter it was built with to reload credit through loadCredit whenever the attached
 * view is clicked.
 */
package app.agent.list;

import android.view.View;

public class RefreshClickListener implements View.OnClickListener {

    public final AgentAdapter fragment;

    public RefreshClickListener(AgentAdapter adapter) {
        this.fragment = adapter;
    }

    @Override
    public void onClick(View v) {
        fragment.loadCredit();
    }
}
