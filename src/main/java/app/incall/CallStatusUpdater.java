/*
 * Chooses the caller label from the activity's SipMessage, checking three cases in order. A
 * transfer target shows the transferred text. A direct agent call marks the header and shows its
 * own text. Otherwise the CompanyOption for the message's company, section and option is loaded
 * and handed to CallerNameUpdater. Every view change is posted through runOnUiThread, so only the
 * lookup runs on the calling thread.
 */
package app.incall;

import android.util.Log;

import app.account.CompanyOption;

import co.oblanix.business.app.R;
import co.oblanix.business.app.incall.InCallActivity;

/**
 * This class allows to update the text view where we display who we are talking to during a call.
 */
public class CallStatusUpdater implements Runnable
{
    public final InCallActivity activity;

    public CallStatusUpdater(InCallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        try
        {
            String transferredTo = InCallActivity.getSipMessage(this.activity).getTransferred();
            boolean isDirectAgent = (InCallActivity.getSipMessage(this.activity).getDirectAgentCall() != null);

            // A transfer takes priority over a direct agent call; each returns before the company
            // lookup.
            if(transferredTo != null)
            {
                this.activity.runOnUiThread(new TransferDoneUpdater(this));
                return;
            }

            if(isDirectAgent)
            {
                this.activity.runOnUiThread(() -> {
                    InCallActivity.getCallHeader(this.activity).setDirectAgentCall();
                    InCallActivity.getCallerNameText(this.activity).setText(R.string.direct_agent_call);
                });
                return;
            }

            // The result may be null; CallerNameUpdater then clears the label.
            CompanyOption result = CompanyOption.load(this.activity.getApplicationContext(), InCallActivity.getSipMessage(this.activity).getCompany(), InCallActivity.getSipMessage(this.activity).getSection(), InCallActivity.getSipMessage(this.activity).getOption());
            this.activity.runOnUiThread(new CallerNameUpdater(this, result));
        }
        catch(Exception e) {
            // On failure, such as a null SipMessage, the label is left unchanged.
            Log.e(InCallActivity.getTag(this.activity), e.getMessage());
        }
    }
}
