/*
 * Starts a call to one agent when its call button is clicked. It first records an event_call
 * action with the agent's SIP username through the adapter's notifier, then asks the hosting
 * activity to start the call. Any exception is logged; if recording the event throws, the call is
 * not started.
 */
package app.agent.list.search;

import android.util.Log;
import android.view.View;

import app.account.Agent;
import co.oblanix.business.app.TokyActivity;

public class CallAgentClickListener implements View.OnClickListener {

    public final AgentListAdapter adapter;

    public final Agent agent;

    public CallAgentClickListener(AgentListAdapter adapter, Agent agent) {
        this.adapter = adapter;
        this.agent = agent;
    }

    @Override
    public void onClick(View view) {
        try {
            AgentListAdapter.notifierOf(adapter).sendAction("event_call", agent.getSipUsername());
            ((TokyActivity) AgentListAdapter.contextOf(adapter)).startCallTask(agent.getSipUsername(), agent.getFullName());
        } catch (Exception e) {
            Log.e(AgentListAdapter.tagOf(adapter), e.getMessage(), e);
        }
    }

}
