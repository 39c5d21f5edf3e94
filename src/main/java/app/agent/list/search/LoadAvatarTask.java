package app.agent.list.search;

import android.app.Activity;
import android.util.Log;

import app.account.Agent;

import e.h.b.c.d_2;
import e.h.b.c.o_2;
import e.h.b.c.r;
import e.h.b.w;

/**
 * Started on a new thread for each built row. Every view change goes back through runOnUiThread.
 */
public class LoadAvatarTask implements Runnable {

    public final AgentListAdapter adapter;
    public final int position;
    public final AgentListAdapter.ViewHolder viewHolder;

    public LoadAvatarTask(AgentListAdapter adapter,
                          int position,
                          AgentListAdapter.ViewHolder viewHolder
    ) {
        this.adapter = adapter;
        this.position = position;
        this.viewHolder = viewHolder;
    }

    @Override
    public void run() {
        try {
            final Agent item = adapter.getItem(position);
            // A picture already held on the agent is shown directly, and no download starts.
            if (adapter.getItem(position).getPicture() != null) {
                ((Activity) adapter.getContext()).runOnUiThread(new AgentAvatarRunnable(this, item));
                return;
            }
            final o_2<d_2> loader = w.c(adapter.getContext());
            loader.load(item.getPicUrl());
            r request = (d_2) loader;
            request.a(AgentListAdapter.tagOf(adapter), 6);
            ((d_2) request).a().a(new AvatarLoadCallback(this, item));
        } catch (Exception e) {
            // Failures are only logged, and the row's avatar is left unchanged.
            Log.e(AgentListAdapter.tagOf(adapter), e.getMessage(), e);
        }
    }
}
