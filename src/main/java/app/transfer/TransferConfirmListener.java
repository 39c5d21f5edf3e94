/*
 * Runs when yes is pressed in a group's confirmation dialog. It logs the group id and forwards the
 * group to the adapter's selection listener, which GroupTransferFragment sets to itself, so a
 * transfer starts only after confirmation. With no listener set, nothing happens.
 */
package app.transfer;

import android.content.DialogInterface;
import android.util.Log;

class TransferConfirmListener implements DialogInterface.OnClickListener
{
    private final GroupTransferClickListener clickListener;

    public TransferConfirmListener(GroupTransferClickListener groupTransferClickListener)
    {
        this.clickListener = groupTransferClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        Log.i(GroupTransferAdapter.getTag(clickListener.adapter), "onClick: Transfer to group confirm -> " + clickListener.group.getId());
        if (GroupTransferAdapter.getListener(clickListener.adapter) != null){
            GroupTransferAdapter.getListener(clickListener.adapter).onGroupSelected(clickListener.group);
        }
    }
}
