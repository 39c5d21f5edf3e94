package app.incall;

import co.oblanix.business.app.R;
import co.oblanix.business.app.incall.InCallActivity;

/**
 * This class allows to update the text view where the caller's name should be to give feedback from
 * the recently finished transfer.
 */
public class TransferDoneUpdater implements Runnable
{
    public final CallStatusUpdater owner;

    public TransferDoneUpdater(CallStatusUpdater owner)
    {
        this.owner = owner;
    }

    @Override
    public void run()
    {
        InCallActivity.getCallerNameText(this.owner.activity).setText(R.string.call_transferred);
    }
}
