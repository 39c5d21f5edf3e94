/*
 * Toggles an agent's favorite state when its star is tapped. The agent's current getCached value
 * decides which way it toggles. The icon is switched, and the new state is saved in FavoritesStore
 * under the agent's SIP username. If the adapter has a listener, it receives the row position and
 * the new value so it can update the agent and re-sort the list. Any exception is logged.
 */
package app.agent.list.search;

import android.util.Log;
import android.view.View;

import app.account.Agent;
import co.oblanix.business.app.R;

public class StarClickListener implements View.OnClickListener {

    public final AgentListAdapter adapter;

    public final Agent agent;

    public final AgentListAdapter.ViewHolder holder;

    /**
     * The row index at bind time, passed back to the listener.
     */
    public final int position;

    public StarClickListener(AgentListAdapter adapter, Agent agent, AgentListAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.agent = agent;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        try {

            // toggle the current status
            if (agent.getCached()) {
                holder.favoriteIcon.setImageResource(R.drawable.ic_star_outline);
                FavoritesStore.Companion.setFavorite(AgentListAdapter.contextOf(adapter), agent.getSipUsername(), false);

                if (AgentListAdapter.listenerOf(adapter) != null) {
                    AgentListAdapter.listenerOf(adapter).onFavoriteToggled(position, false);
                }

            } else {
                holder.favoriteIcon.setImageResource(R.drawable.ic_star);
                FavoritesStore.Companion.setFavorite(AgentListAdapter.contextOf(adapter), agent.getSipUsername(), true);

                if (AgentListAdapter.listenerOf(adapter) != null) {
                    AgentListAdapter.listenerOf(adapter).onFavoriteToggled(position, true);
                }
            }

        } catch (Exception e) {
            Log.e(AgentListAdapter.tagOf(adapter), e.getMessage(), e);
        }
    }

}
