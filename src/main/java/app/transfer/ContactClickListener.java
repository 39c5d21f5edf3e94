/*
 * Shows a yes/no confirmation when an agent row is clicked, and on yes passes the agent to the
 * list adapter's selection listener through GroupConfirmListener. The message names the agent, or,
 * for the signed-in agent, asks about moving devices instead.
 */
package app.transfer;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import app.account.Agent;
import co.oblanix.business.app.R;

class ContactClickListener implements View.OnClickListener
{
    final AgentListAdapter adapter;
    final Agent contact;

    public ContactClickListener(AgentListAdapter agentListAdapter, Agent agent)
    {
        this.adapter = agentListAdapter;
        this.contact = agent;
    }

    @Override
    public void onClick(View v)
    {
        try {
            // The "*name*" placeholder in the string resource is replaced with the agent's full
            // name.
            String message = adapter.getContext().getString(R.string.transfer_user).replace("*name*", contact.getFullName());
            // For the user's own entry the transfer text is dropped and replaced entirely.
            if (contact.isSelf()) {
                message = adapter.getContext().getString(R.string.move_devices_confirm);
            }
            Log.d(AgentListAdapter.getTag(adapter), "AlertDIalog!! -->");
            new AlertDialog.Builder(adapter.getContext(), R.style.AlertDialogCustom_Old).setMessage(message)
                    .setPositiveButton(R.string.yes, new GroupConfirmListener(this))
                    .setNegativeButton(R.string.no, null).show();
        } catch (Exception e) {
            // Any failure while building the dialog is only logged, so the click shows nothing.
            Log.e(AgentListAdapter.getTag(adapter), e.getMessage(), e);
        }
    }
}
