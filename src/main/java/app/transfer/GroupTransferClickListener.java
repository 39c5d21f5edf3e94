/*
 * Handles the transfer button on a group row: it logs the group, then asks for confirmation with
 * the transfer text naming the group. Yes runs TransferConfirmListener, which reaches back through
 * this object for the adapter and group; no does nothing. A failure while building the dialog is
 * only logged.
 */
package app.transfer;

import android.app.AlertDialog;
import android.util.Log;
import android.view.View;

import app.agent.list.search.AgentGroup;
import co.oblanix.business.app.R;

class GroupTransferClickListener implements View.OnClickListener
{
    final GroupTransferAdapter adapter;
    final AgentGroup group;

    public GroupTransferClickListener(GroupTransferAdapter groupTransferAdapter, AgentGroup agentGroup)
    {
        this.adapter = groupTransferAdapter;
        this.group = agentGroup;
    }

    @Override
    public void onClick(View v)
    {
        try {
            Log.i(GroupTransferAdapter.getTag(adapter), "onClick: transfer to group = " + group.getId() + " --> " + group.getName());
            // The "*name*" placeholder in the string resource is replaced with the group's name.
            String message = adapter.getContext().getString(R.string.transfer_user).replace("*name*", group.getName());
            Log.d(GroupTransferAdapter.getTag(adapter), "AlertDIalog!! -->");
            new AlertDialog.Builder(adapter.getContext(), R.style.AlertDialogCustom_Old).setMessage(message)
                    .setPositiveButton(R.string.yes, new TransferConfirmListener(this))
                    .setNegativeButton(R.string.no, null).show();
        } catch (Exception e) {
            Log.e(GroupTransferAdapter.getTag(adapter), e.getMessage(), e);
        }
    }
}
