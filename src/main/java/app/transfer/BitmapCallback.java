/*
 * Gets the result of a bitmap load for an agent and hands it to the UI thread in a
 * SetBitmapRunnable.
 */
package app.transfer;

import android.app.Activity;
import android.graphics.Bitmap;

import app.account.Agent;
import callbacks.ResultCallback;

class BitmapCallback implements ResultCallback<Bitmap>
{
    final AgentAvatarLoader holder;
    final Agent contact;

    public BitmapCallback(AgentAvatarLoader agentAvatarLoader, Agent agent)
    {
        this.holder = agentAvatarLoader;
        this.contact = agent;
    }

    @Override
    public void onResult(Exception e, Bitmap bitmap)
    {
        ((Activity) holder.adapter.getContext()).runOnUiThread(new SetBitmapRunnable(this, bitmap));
    }
}
