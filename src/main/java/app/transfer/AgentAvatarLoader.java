/*
 * Fetches the avatar for one agent row off the UI thread; AgentListAdapter.getView starts it on a
 * new Thread for each row it binds. When the agent has no picture yet, it starts an Ion bitmap
 * request for the picture URL and hands the result to a BitmapCallback built from this loader and
 * the agent. Otherwise it posts a SetImageRunnable to the UI thread. Any exception is only logged
 * under the adapter's tag.
 */
package app.transfer;

import android.app.Activity;
import android.util.Log;

import app.account.Agent;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;

public class AgentAvatarLoader implements Runnable {
    public final AgentListAdapter adapter;
    public final int position;
    /**
     * Row views built by getView for this position; getView never reuses convertView, so each
     * loader has its own holder.
     */
    public final AgentListAdapter.ViewHolder holder;
    public final Agent agent;

    public AgentAvatarLoader(AgentListAdapter adapter, int position, AgentListAdapter.ViewHolder holder) {
        this.adapter = adapter;
        this.position = position;
        this.holder = holder;
        // Read here, on the UI thread that binds the row, not on this loader's thread.
        this.agent = adapter.getItem(position);
    }

    @Override
    public void run() {
        try {
            if (agent.getPicture() == null) {
                LoadBuilder<Builders.Any.B> builder = Ion.with(adapter.getContext());
                builder.load(agent.getPicUrl());
                RequestBuilder request = (Builders.Any.B) builder;
                // Ion logs only error-level messages for this request, under the adapter's tag.
                request.setLogging(AgentListAdapter.getTag(adapter), Log.ERROR);
                ((Builders.Any.B) request).asBitmap().setCallback(new BitmapCallback(this, agent));
            } else {
                ((Activity) adapter.getContext()).runOnUiThread(new SetImageRunnable(this, agent));
            }
        } catch (Exception e) {
            Log.e(AgentListAdapter.getTag(adapter), e.getMessage(), e);
        }
    }
}
