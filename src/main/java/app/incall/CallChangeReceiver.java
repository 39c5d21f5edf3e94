/*
 * Broadcast receiver bound to one InCallActivity that reacts to two action strings from the SIP
 * service. On a call change, while the activity has a SIP call, it updates the call through
 * CallLogger under the activity's call lock. On Android O and later it then refreshes the
 * notification's hang-up action with the comma-joined list of call IDs. A media change only
 * queries the SIP call.
 */
package app.incall;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.util.Log;

import app.auth.AuthInfo;

import app.sip.phone.CallLogger;

import co.oblanix.business.app.incall.InCallActivity;

/**
 * This class runs each time there is a change in a call's state or media. On a call change it updates
 * the call, provided there is an active SIP call in the activity.
 */
public class CallChangeReceiver extends BroadcastReceiver
{
    public final InCallActivity activity;

    public CallChangeReceiver(InCallActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent)
    {
        String action = intent.getAction();

        if(action.equals("com.latamvoices.tokyapp.business.sip.service.CALL_CHANGED"))
        {
            if (InCallActivity.getSipCall(this.activity) != null)
            {
                try
                {
                    // Holding the activity's call lock makes the logger update and the
                    // notification refresh one step for any other code that uses the same lock.
                    synchronized (InCallActivity.getCallLock(this.activity))
                    {
                        CallLogger.updateCall(context, AuthInfo.get().getAgent().getSipUsername(), InCallActivity.getCurrentCallId(this.activity));
                        // String.join and this notification update both need API 26, so the same
                        // check covers both.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
                            InCallActivity.getCallNotification(this.activity).updateAction("action_hangup_update_sip_changed", String.join(",", InCallActivity.getCallIds(this.activity)));
                    }
                }
                catch(Exception e) {
                    // Errors, including a missing agent, are logged and the broadcast is otherwise
                    // ignored.
                    Log.e(InCallActivity.getTag(this.activity), e.getMessage(), e);
                }
            }
        }
        else if(action.equals("com.latamvoices.tokyapp.business.sip.service.MEDIA_CHANGED"))
        {
            InCallActivity.getSipCall(this.activity);
        }
    }
}
