/*
 * Yes-button handler of the call confirmation dialog. It records an event_call action with the
 * agent's SIP username through the fragment's analytics, then starts the call through the
 * fragment's activity using the agent's username and full name.
 */
package app.agent.list.search;

import android.content.DialogInterface;
import android.util.Log;

import app.account.Agent;
import co.oblanix.business.app.TokyActivity;

public class CallConfirmListener implements DialogInterface.OnClickListener {

    public final AgentItemClickListener owner;
    public final Agent agent;

    public CallConfirmListener(AgentItemClickListener owner, Agent agent) {
        this.owner = owner;
        this.agent = agent;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // A failure while recording the event is only logged, so the call below still starts.
        try {
            SearchCallAgentFragment.getAnalytics(owner.fragment).sendAction("event_call", agent.getSipUsername());
        } catch (Exception e) {
            Log.e(SearchCallAgentFragment.getLogTag(), "onClick: Error setEvent", e);
        }

        ((TokyActivity) owner.fragment.getActivity()).startCallTask(agent.getSipUsername(), agent.getFullName());
    }

}
