/*
 * Runs when yes is pressed in the agent confirmation dialog and forwards the clicked agent to the
 * list adapter's selection listener, if one is set.
 */
package app.transfer;

import android.content.DialogInterface;

class GroupConfirmListener implements DialogInterface.OnClickListener
{
    private final ContactClickListener listener;

    public GroupConfirmListener(ContactClickListener contactClickListener)
    {
        this.listener = contactClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        if (AgentListAdapter.getListener(listener.adapter) != null) {
            AgentListAdapter.getListener(listener.adapter).onAgentSelected(listener.contact);
        }
    }
}
