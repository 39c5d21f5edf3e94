package app.transfer;

import android.app.Activity;
import android.util.Log;

import app.account.Agent;

/**
 * Runs on its own thread for one list row. It starts an avatar fetch when the agent has no
 * picture, and otherwise hands the agent to the UI thread.
 */
public class AgentAvatarLoader implements Runnable {
    public final AgentListAdapter adapter;
    public final int position;
    public final AgentListAdapter.ViewHolder holder;

    public AgentAvatarLoader(AgentListAdapter adapter, int position, AgentListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void run() {
        try {
            Agent agent = adapter.getItem(position);
            // A URL fetch only happens when no picture is set yet. The else branch needs the
            // adapter's context to be an Activity.
            if (adapter.getItem(position).getPicture() == null) {
                e.h.b.c.o_2<e.h.b.c.d_2> builder = e.h.b.w.c(adapter.getContext());
                builder.load(agent.getPicUrl());
                e.h.b.c.r request = (e.h.b.c.d_2) builder;
                request.a(AgentListAdapter.getTag(adapter), 6);
                ((e.h.b.c.d_2) request).a().a(new BitmapCallback(this, agent));
            } else {
                ((Activity) adapter.getContext()).runOnUiThread(new SetImageRunnable(this, agent));
            }
        } catch (Exception e) {
            // Any failure is logged under the adapter's tag and dropped, including a position no
            // longer in the adapter.
            Log.e(AgentListAdapter.getTag(adapter), e.getMessage(), e);
        }
    }
}
