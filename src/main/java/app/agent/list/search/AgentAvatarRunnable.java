/*
 * Sets the avatar view of the holder's view holder to the agent's stored picture; because it
 * changes a view, it must run on the UI thread.
 */
package app.agent.list.search;

import app.account.Agent;

public class AgentAvatarRunnable implements Runnable {

    public final LoadAvatarTask holder;

    public final Agent agent;

    public AgentAvatarRunnable(LoadAvatarTask holder, Agent agent) {
        this.holder = holder;
        this.agent = agent;
    }

    @Override
    public void run() {
        holder.viewHolder.avatar.setImageBitmap(agent.getPicture());
    }

}
