/*
 * Runs off the UI thread to get a row's avatar. An agent that already holds a picture is handed to
 * AgentAvatarRunnable on the UI thread. Otherwise the picture URL is fetched as a bitmap with Ion,
 * and the result goes to AvatarLoadCallback.
 */
package app.agent.list.search;

import android.app.Activity;
import android.util.Log;

import app.account.Agent;

import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.builder.Builders;
import com.koushikdutta.ion.builder.LoadBuilder;
import com.koushikdutta.ion.builder.RequestBuilder;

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
            // The item is looked up by position when the thread runs, not when it was scheduled;
            // if the list has shrunk by then, the lookup fails and the error is only logged.
            final Agent item = adapter.getItem(position);
            if (adapter.getItem(position).getPicture() != null) {
                ((Activity) adapter.getContext()).runOnUiThread(new AgentAvatarRunnable(this, item));
                return;
            }
            final LoadBuilder<Builders.Any.B> loader = Ion.with(adapter.getContext());
            loader.load(item.getPicUrl());
            RequestBuilder request = (Builders.Any.B) loader;
            request.setLogging(AgentListAdapter.tagOf(adapter), Log.ERROR);
            ((Builders.Any.B) request).asBitmap().setCallback(new AvatarLoadCallback(this, item));
        } catch (Exception e) {
            Log.e(AgentListAdapter.tagOf(adapter), e.getMessage(), e);
        }
    }
}
